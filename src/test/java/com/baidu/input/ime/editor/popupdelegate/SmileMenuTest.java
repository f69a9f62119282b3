package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The smile key (function 24) opens the emoticon menu, and the emoticon picked is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class SmileMenuTest {
    @Test
    public void theSmileKeyTypesTheEmoticonPicked() throws Exception {
        ImeHost host = ImeHost.start();
        host.ime.controller.dispatchKeyCode(24);
        MenuPopupDelegate menu = (MenuPopupDelegate) drawn();

        tapRow(menu, 4);
        assertFalse(popup().isShowing());
        assertEquals(menu.items[4], host.text());
    }
}
