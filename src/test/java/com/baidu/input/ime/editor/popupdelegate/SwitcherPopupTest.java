package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The switch key (function 21) opens the input switcher, and a mode picked there is the board's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SwitcherPopupTest {
    @Test
    public void theSwitchKeyOpensTheSwitcherAndThePickedModeIsUsed() throws Exception {
        ImeHost host = ImeHost.start();
        // The panel opens up from the last key touched, here the space bar.
        host.touchKey(0xF0000 + 38);
        host.ime.controller.dispatchKeyCode(21);
        SwitcherPopupDelegate switcher = (SwitcherPopupDelegate) drawn();
        assertTrue(popup().isShowing());

        // The third item is English, input type 17.
        Rect english = switcher.itemRects[2];
        tap(english.centerX(), switcher.popupRect.top + english.centerY());
        assertFalse(popup().isShowing());
        assertEquals(17, host.ime.imeConfig.type);
    }
}
