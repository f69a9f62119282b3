/*
 * Types "n" with a CloudServer answering "n云", waits for the cloud result, runs the main looper,
 * and requires the cloud panel to be showing. It draws the panel's root into an ARGB bitmap, finds
 * the CloudCandidateView child, and through reflection reads the bounds of the cell whose word is
 * "n云". It then sends a down and an up touch at that cell's centre to the root. After the main
 * looper runs for 100 ms, the editor text must be the served word.
 */
package com.baidu.input.ime.cloudinput.manage;

import static com.baidu.input.ime.cloudinput.manage.CloudServer.cloudResultAfterReply;
import static com.baidu.input_letv.Views.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel;
import com.baidu.input.ime.cloudinput.ui.CloudCandidateView;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The word the cloud serves shows in the suggestion bar over the candidates, and a finger tapping
 * it commits it to the editor. The keyboard is drawn between taps, as the phone draws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class CloudWordTest {
    @Test
    public void theServedWordShowsAndATapCommitsIt() throws Exception {
        try (CloudServer server = new CloudServer()) {
            ImeHost host = ImeHost.start();
            host.draw();
            host.touchKey('n');
            cloudResultAfterReply("n云");
            ShadowLooper.idleMainLooper();

            CloudCandidatePanel panel = host.ime.controller.cloudPopup;
            assertTrue(panel.isShowing());
            View root = panel.getRootView();
            // Drawn before the bounds are read below; those bounds are in the CloudCandidateView's
            // own coordinates.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            CloudCandidateView words = null;
            // Keeps the last child that is a CloudCandidateView; if there is none, words stays
            // null and the field read below throws.
            for (int i = 0; i < panel.getChildCount(); i++) {
                if (panel.getChildAt(i) instanceof CloudCandidateView) {
                    words = (CloudCandidateView) panel.getChildAt(i);
                }
            }
            Rect cell = null;
            // Reads the private "words" list and, from each entry, "cloudData" and "bounds"; the
            // last entry whose word is "n云" supplies the cell.
            for (Object word : (List<?>) field(CloudCandidateView.class, "words").get(words)) {
                if ("n云".equals(((CloudOutputService) field(word.getClass(), "cloudData").get(word)).word)) {
                    cell = (Rect) field(word.getClass(), "bounds").get(word);
                }
            }
            // Adding the word view's left and top moves the cell's centre from the view's
            // coordinates to its parent's, which the touch events use.
            float x = words.getLeft() + cell.exactCenterX();
            float y = words.getTop() + cell.exactCenterY();
            long now = SystemClock.uptimeMillis();
            // Both events share the down time; the up comes 50 ms later, a short tap at the same
            // point.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The tap is taken a moment after the finger lifts.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals("n云", host.text());
        }
    }
}
