/*
 * Checks that touching the switch key while "lo" is composing commits the first candidate into the
 * editor and opens the switcher popup.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** While a code is composing, the board's switch key commits its first word and opens the switcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SwitchKeyComposingTest {
    @Test
    public void theSwitchKeyWhileComposingCommitsAndOpensTheSwitcher() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        host.touchKey('l');
        host.draw();
        host.touchKey('o');
        host.draw();
        // The expected commit is the first space-separated word shown on the candidate bar.
        String first = host.candidates().split(" ")[0];
        // 983040 is 0xF0000, so this is the same code SwitcherBoardsTest touches as its switch
        // key.
        assertTrue(host.touchKey(983040 + 21));
        // The editor's text equals that word alone.
        assertEquals(first, host.text());
        assertTrue(popup().isShowing());
        assertTrue(drawn() instanceof SwitcherPopupDelegate);
    }
}
