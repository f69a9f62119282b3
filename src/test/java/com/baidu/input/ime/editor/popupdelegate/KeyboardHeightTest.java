package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.drawn;
import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logo menu's height row shows the height line; dragging it up keeps a higher level, and the
 * board takes the height of that level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class KeyboardHeightTest {
    @Test
    public void theHeightRowKeepsTheLevelDraggedToAndTheBoardTakesIt() throws Exception {
        ImeHost host = ImeHost.start();
        int level = GlobalState.settings.getData(30);
        int height = GlobalState.boardH;
        logoMenuRow(host, "键盘高度");
        Rect line = ((HeightAdjustDelegate) drawn()).anchorRect;

        // The finger takes the line and lifts it by about one level.
        int x = line.centerX();
        int y = line.centerY();
        long now = SystemClock.uptimeMillis();
        popup().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        popup().dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        popup().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y - 40, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(popup().isShowing());
        assertEquals(level + 1, GlobalState.settings.getData(30));

        // The board is built again at the new height, and its keys type.
        assertTrue(GlobalState.boardH > height);
        assertEquals(GlobalState.boardH, host.ime.inputView.getMeasuredHeight());
        assertTrue(host.touchKey('a'));
        assertEquals("a", host.text());
    }
}
