package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input_letv.Views.field;
import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;
import com.baidu.input_letv.Views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The edit tool, once the user has checked it in the bar's tool manager, stands on the idle bar;
 * a tap shows the edit panel over the keyboard, also after keys were touched, and its buttons
 * select, copy, move the cursor and paste in the editor's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class EditPanelTest {
    private static final int SPACE = 983040 + 38;

    @Test
    public void theEditToolOnTheBarOpensThePanelThatSelectsCopiesMovesAndPastes() throws Exception {
        ImeHost host = ImeHost.start();
        host.draw();
        // The bar's second tool opens the tool manager, where the user checks the edit tool.
        tapTool(host, 1);
        ImeLayoutActivity manager = Robolectric.buildActivity(ImeLayoutActivity.class, Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        ListView list = Views.find(manager.getWindow().getDecorView(), ListView.class);
        int row = 0;
        while (!Views.shows(list.getChildAt(row), "编辑")) {
            row++;
        }
        tapView((View) list.getParent(), Views.find(list.getChildAt(row), CheckBox.class));
        manager.finish();
        // Back in the editor, the system shows the keyboard again.
        host.ime.showWindow(true);

        // Keys touched before: the space key on the bottom row was the last popup anchor.
        for (int key : new int[] { 'n', 'h', SPACE }) {
            host.draw();
            host.touchKey(key);
        }

        List<Integer> keys = new ArrayList<Integer>();
        host.editText.setOnKeyListener((view, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(code);
            }
            return false;
        });
        host.draw();
        tapTool(host, 2); // the edit tool, checked third
        tapItem(10); // select
        tapItem(8); // to the start
        assertEquals(0, host.editText.getSelectionStart());
        assertEquals(2, host.editText.getSelectionEnd());
        tapItem(11); // copy
        tapItem(7); // to the end
        assertEquals(2, host.editText.getSelectionStart());
        tapItem(3); // left: the editor gets the arrow key
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT), keys);
        tapItem(9); // paste, which closes the panel
        assertEquals("nhnh", host.text());
        assertFalse(popup().isShowing());
    }

    /** A finger on the tool of that slot in the idle bar's tool row, four slots to the row. */
    private static void tapTool(ImeHost host, int slot) {
        Rect tools = host.ime.candView.candidates.getExtraRect();
        int width = tools.width() / 4;
        host.tapBar(tools.left + slot * width + width / 2, tools.centerY());
    }

    /** A finger on view, a child of parent, as the window delivers it to parent. */
    private static void tapView(View parent, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The window draws the panel, and a finger taps the button of that id. */
    @SuppressWarnings("unchecked")
    private static void tapItem(int id) throws Exception {
        EditPanelDelegate panel = (EditPanelDelegate) drawn();
        Rect r = ((SparseArray<DragRegionState>) field(EditPanelDelegate.class, "itemStates").get(panel)).get(id).endRect;
        tap(r.centerX(), r.centerY() - panel.offset);
    }
}
