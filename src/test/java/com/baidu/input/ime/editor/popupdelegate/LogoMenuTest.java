/*
 * Sends function code 31 to the controller, which shows the shared editor popup with a
 * LogoMenuDelegate as its handler. The popup is drawn at the menu's own size so its rows get their
 * rects. The test then taps near the top of the scroll rect and expects the popup hidden and the
 * main config activity started.
 */
package com.baidu.input.ime.editor.popupdelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logo key (function 31, the candidate bar's logo item) opens the logo menu over the keyboard,
 * and its first row opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class LogoMenuTest {
    @Test
    public void theLogoOpensTheMenuAndSettingsOpensTheSettingsScreen() throws Exception {
        ImeHost host = ImeHost.start();
        host.ime.controller.dispatchKeyCode(31);
        EditorPopupView popup = GlobalState.editorPopup;
        assertTrue(popup.isShowing());
        // The cast fails the test if the popup shows anything but the logo menu, and item 0 must
        // be the settings row.
        LogoMenuDelegate menu = (LogoMenuDelegate) popup.getPopupHandler();
        assertEquals("设置", menu.items[0]);

        // The window draws the popup, which lays out its rows, before a finger can reach one.
        popup.draw(new Canvas(Bitmap.createBitmap(menu.viewWidth, menu.viewHeight, Bitmap.Config.ARGB_8888)));
        // The tap lands two pixels below the scroll rect's top, inside the first row; for example,
        // a scroll rect whose top is 40 gives y 42.
        int x = menu.scrollRect.centerX();
        int y = menu.scrollRect.top + 2;
        long now = SystemClock.uptimeMillis();
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at one point make a tap; idling the main looper then runs
        // whatever the tap posted.
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        assertFalse(popup.isShowing());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImeMainConfigActivity.class.getName(), started.getComponent().getClassName());
    }
}
