package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeApplicationTest {

    /**
     * The manifest's Application leaves paths, tables and loaded options for every screen. The
     * state other tests left in this class loader is cleared first, as in a new process.
     */
    @Test
    public void startsFromTheManifestWithTheStateSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ImeApplication);
        GlobalState.settings = null;
        ResourceStrings.uriFormats = null;
        NetworkUtil.deviceInfo = null;
        app.onCreate();
        assertEquals(app, GlobalState.appContext);
        assertEquals(app.getFilesDir().getPath() + "/", GlobalState.sysFilePath);
        assertNotNull(ResourceStrings.dirNames);
        assertNotNull(ResourceStrings.uriFormats);
        assertNotNull(NetworkUtil.deviceInfo);
        assertNotNull(GlobalState.settings);
        assertEquals(2900, GlobalState.settings.data.length);
        // the installed version is applied to the options
        assertEquals(GlobalState.settings.parseVersion(GlobalState.verName),
                GlobalState.settings.toLong((short) 0));
    }
}
