package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.baidu.FloatModeView;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The logo menu's normal row, in float mode, gives back the docked keyboard, which types. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class NormalKeyboardRowTest {
    @Test
    public void theNormalRowGivesBackTheDockedKeyboard() throws Exception {
        ImeHost host = ImeHost.start();
        logoMenuRow(host, "悬浮键盘");
        // The float window shows 50 ms on, once the reloaded board is laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FloatModeView floating = FloatModeView.getInstance(host.ime);
        assertTrue(floating.isShowing());
        host.draw();
        logoMenuRow(host, "普通键盘");
        assertFalse(floating.isShowing());
        assertTrue(host.ime.isInputViewShown());
        assertNotSame(floating, host.ime.inputView.getParent());
        for (char c : "ni".toCharArray()) {
            host.draw();
            assertTrue(host.touchKey(c));
        }
        assertEquals("ni", host.candidates());
        host.draw();
        host.touchKey(983040 + 38); // space
        assertEquals("ni", host.text());
    }
}
