package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Function 112 (the edit tool) shows the edit panel over the keyboard; its buttons select, copy,
 * move the cursor and paste in the editor's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EditPanelTest {
    @Test
    public void theEditPanelSelectsCopiesMovesAndPastes() throws Exception {
        ImeHost host = ImeHost.start();
        host.editText.setText("hello world");
        host.editText.setSelection(11);
        List<Integer> keys = new ArrayList<Integer>();
        host.editText.setOnKeyListener((view, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(code);
            }
            return false;
        });
        host.ime.controller.dispatchKeyCode(112);

        tapItem(10); // select
        tapItem(8); // to the start
        assertEquals(0, host.editText.getSelectionStart());
        assertEquals(11, host.editText.getSelectionEnd());
        tapItem(11); // copy
        tapItem(7); // to the end
        assertEquals(11, host.editText.getSelectionStart());
        tapItem(3); // left: the editor gets the arrow key
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT), keys);
        tapItem(9); // paste, which closes the panel
        assertEquals("hello worldhello world", host.text());
        assertFalse(popup().isShowing());
    }

    /** The window draws the panel, and a finger taps the button of that id. */
    @SuppressWarnings("unchecked")
    private static void tapItem(int id) throws Exception {
        EditPanelDelegate panel = (EditPanelDelegate) drawn();
        Field states = EditPanelDelegate.class.getDeclaredField("itemStates");
        states.setAccessible(true);
        Rect r = ((SparseArray<DragRegionState>) states.get(panel)).get(id).endRect;
        tap(r.centerX(), r.centerY() + panel.offset);
    }
}
