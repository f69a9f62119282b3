package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.LayoutElement;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The switcher's 9-key item, touched with the keyboard drawn, opens the 9-key pinyin board; its
 * digit keys start the input with the first letter of their group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class NineKeyBoardTest {
    private static final int SWITCHER = 0xF0000 + 21;
    private static final int SPACE = 0xF0000 + 38;

    @Test
    public void nineKeyItemOpensTheNineKeyBoard() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        assertEquals(11, host.ime.inputView.currentScreen.keyboardType);
        assertTrue(host.touchKey(SWITCHER));
        SwitcherPopupDelegate switcher = (SwitcherPopupDelegate) drawn();
        Rect item = switcher.itemRects[0];
        tap(item.centerX(), switcher.popupRect.top + item.centerY());
        host.draw();
        assertEquals(10, host.ime.inputView.currentScreen.keyboardType);
        tapDigit(host, '2');
        tapDigit(host, '3');
        host.draw();
        assertEquals("ad", host.candidates());
        assertTrue(host.touchKey(SPACE));
        assertEquals("ad", host.text());
    }

    /** Taps the middle of the key that shows the digit (its slide up sends it). */
    private static void tapDigit(ImeHost host, char digit) {
        for (LayoutElement key : host.ime.inputView.currentScreen.keys) {
            if (key != null && key.codeValue == digit) {
                host.tap(key.touchBounds.exactCenterX(), key.touchBounds.exactCenterY());
                return;
            }
        }
        throw new AssertionError("no key " + digit);
    }
}
