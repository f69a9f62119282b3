/*
 * Touches the symbols key and then the smile key, drawing the board before each touch so the keys
 * have bounds. It then draws the menu popup and taps its fifth row through tapRow, which first
 * drags the list up if that row lies below the box.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The smile key (function 24) on the symbol board opens the emoticon menu, and the emoticon
 * picked is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SmileMenuTest {
    private static final int SYMBOLS = 983040 + 6;
    private static final int SMILE = 983040 + 24;

    @Test
    public void theSmileKeyTypesTheEmoticonPicked() throws Exception {
        ImeHost host = ImeHost.start();
        for (int key : new int[] {SYMBOLS, SMILE}) {
            host.draw();
            assertTrue(host.touchKey(key));
        }
        MenuPopupDelegate menu = (MenuPopupDelegate) drawn();

        // Index 4 is the fifth emoticon. The editor text must equal that item exactly, which holds
        // only because nothing was typed before it.
        tapRow(menu, 4);
        assertFalse(popup().isShowing());
        assertEquals(menu.items[4], host.text());
    }
}
