package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.logoMenuRow;
import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.FloatModeView;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logo menu's float row floats the keyboard in its own window; a finger on its move button
 * shows the move hint over the keyboard until it lifts; the floating board types; the normal row
 * gives back the docked keyboard, which types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class FloatModeTest {
    @Test
    public void theFloatRowFloatsTheKeyboardAndItsMoveButtonShowsTheHint() throws Exception {
        ImeHost host = ImeHost.start();
        logoMenuRow(host, "悬浮键盘");
        // The float window shows 50 ms on, once the reloaded board is laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        FloatModeView floating = FloatModeView.getInstance(host.ime);
        assertTrue(floating.isShowing());
        assertSame(floating, host.ime.inputView.getParent());

        long now = SystemClock.uptimeMillis();
        floating.moveButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(popup().isShowing());
        assertTrue(popup().getPopupHandler() instanceof ConfigPopupDelegate);
        floating.moveButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(popup().isShowing());

        // The floating board is drawn and types.
        View board = host.ime.inputView;
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(host.touchKey('a'));
        assertEquals("a", host.text());
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(host.touchKey(983040 + 38)); // space commits it

        // The normal row gives back the docked keyboard, which types.
        host.draw();
        logoMenuRow(host, "普通键盘");
        assertFalse(floating.isShowing());
        assertTrue(host.ime.isInputViewShown());
        assertNotSame(floating, host.ime.inputView.getParent());
        for (int key : new int[] { 'n', 'i', 983040 + 38 }) {
            host.draw();
            assertTrue(host.touchKey(key));
        }
        assertEquals("ani", host.text());
    }
}
