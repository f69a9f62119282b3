package com.baidu.input.ime.editor.popupdelegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A forced update whose days have run out, with its patch on hand, shows the update tip over the
 * keyboard at the first touch of a key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class UpdateTipTest {
    @Test
    public void anExpiredForcedUpdateShowsTheTipAtTheFirstTouch() throws Exception {
        ImeHost host = ImeHost.start();
        // A forced update of one day, noticed two days ago, with its patch on hand.
        PreferenceKeys keys = PreferenceKeys.getInstance();
        PrefsManager.getInstance().putBoolean(keys.getString(180), true).putInt(keys.getString(181), 1)
                .putLong(keys.getString(182), System.currentTimeMillis() - 2L * 24 * 3600 * 1000).apply();
        File patch = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[13]);
        patch.getParentFile().mkdirs();
        assertTrue(patch.createNewFile());

        host.touchKey('q');
        assertTrue(GlobalState.editorPopup.isShowing());
        assertTrue(GlobalState.editorPopup.getPopupHandler() instanceof TipPopupDelegate);
        assertFalse(host.text().contains("q"));
    }
}
