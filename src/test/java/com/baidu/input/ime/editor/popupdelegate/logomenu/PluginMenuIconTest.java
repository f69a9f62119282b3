package com.baidu.input.ime.editor.popupdelegate.logomenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.R;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A plugin that needs a newer plugin interface than the host's is not started from the logo menu:
 * the plugin service is not bound; the first tap offers to uninstall the plugin, later taps tell
 * why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class PluginMenuIconTest {
    @Test
    public void refusesPluginThatNeedsNewerHost() throws Exception {
        ImeHost.start();
        // The plugin folder is there, so only the version check can stop the start.
        GlobalState.hasSDcard = true;
        PluginMenuIcon icon = new PluginMenuIcon("test.plugin.note", "Note", null, null, null, null, null, true,
                null, "1.2", String.valueOf(PluginManager.getPluginApiVersion() + 1));

        icon.execute();
        ShadowLooper.idleMainLooper();
        assertTrue(GlobalState.dialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        GlobalState.dialog.dismiss();
        icon.execute();
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.plugin_minversion_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalState.dialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
