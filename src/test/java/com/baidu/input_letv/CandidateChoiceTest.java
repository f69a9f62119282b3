package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A candidate touched in the candidate bar is committed. The input method is bound to an EditText as the system binds it (ImeHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class CandidateChoiceTest {
    @Test
    public void touchingTheCandidateCommitsIt() throws Exception {
        ImeHost host = ImeHost.start();
        host.touchKey('h');
        host.touchKey('a');
        android.graphics.Rect bar = host.ime.candView.candidates.boardRect;
        long now = SystemClock.uptimeMillis();
        float x = bar.left + 10;
        float y = host.ime.candView.getHeight() / 2f;
        host.ime.candView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.ime.candView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("ha", host.text());
    }
}
