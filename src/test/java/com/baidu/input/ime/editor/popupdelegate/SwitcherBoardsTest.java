package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The switch key of the board, touched with the keyboard view drawn, opens the switcher; its
 * 26-key pinyin, stroke, wubi and 9-key pinyin items each open their board, whose keys reach the
 * candidates and the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SwitcherBoardsTest {
    private static final int SWITCHER = 0xF0000 + 21;
    private static final int SPACE = 0xF0000 + 38;

    @Test
    public void eachPickedBoardTypes() throws Exception {
        ImeHost host = ImeHost.start();
        // The switcher item, the board it opens and a key of that board: the 26-key pinyin
        // board, the stroke board's horizontal stroke, a wubi letter, the 9-key board's 2 (a tap
        // sends the first letter of its group).
        int[][] picks = {{1, 11, 'n'}, {3, 1, 'h'}, {5, 3, 'g'}, {0, 10, 'a'}};
        for (int[] pick : picks) {
            host.draw();
            assertTrue(host.touchKey(SWITCHER));
            SwitcherPopupDelegate switcher = (SwitcherPopupDelegate) drawn();
            Rect item = switcher.itemRects[pick[0]];
            tap(item.centerX(), switcher.popupRect.top + item.centerY());
            host.draw();
            assertEquals(pick[1], host.ime.inputView.currentScreen.keyboardType);
            assertTrue(host.touchKey(pick[2]));
            host.draw();
            assertEquals(String.valueOf((char) pick[2]), host.candidates());
            assertTrue(host.touchKey(SPACE));
        }
        assertEquals("nhga", host.text());
    }
}
