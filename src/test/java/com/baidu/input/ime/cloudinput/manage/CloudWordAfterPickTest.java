package com.baidu.input.ime.cloudinput.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.CandidateBar;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.ui.CloudCandidateView;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;
import com.baidu.input_letv.Views;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * After a word is picked on the candidate bar, which hides the cloud suggestion panel, the next
 * composition shows the panel again with the word the cloud serves for it, and a tap commits it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class CloudWordAfterPickTest {
    @Test
    public void theNextCompositionShowsItsCloudWord() throws Exception {
        try (CloudServer server = new CloudServer()) {
            ImeHost host = ImeHost.start();
            assertNotNull(type(host, "hao"));
            // The word picked on the bar hides the panel.
            host.draw();
            CandidateBar bar = host.ime.candView.candidates;
            Rect row = (Rect) field(CandidateBar.class, "candRect").get(bar);
            int[] cells = (int[]) field(CandidateBar.class, "cellLayout").get(bar);
            host.tapBar(row.left + (cells[0] + cells[1]) / 2f, row.centerY());
            assertEquals("hao", host.text());

            Rect cell = type(host, "tian");
            assertNotNull(cell);
            View root = host.ime.controller.cloudPopup.getRootView();
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.exactCenterX(), cell.exactCenterY(), 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.exactCenterX(), cell.exactCenterY(), 0));
            // The tap is taken a moment after the finger lifts; a served word (type 9) takes the
            // place of the text before the cursor.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals("tian云", host.text());
        }
    }

    /** Taps the keys, after each waiting for the cloud word of what is typed so far; its cell. */
    private static Rect type(ImeHost host, String keys) throws Exception {
        Rect cell = null;
        for (int i = 0; i < keys.length(); i++) {
            host.draw();
            host.touchKey(keys.charAt(i));
            cell = shownCell(host, keys.substring(0, i + 1) + "云");
        }
        return cell;
    }

    /**
     * Waits at most 5 s for the reply: the cell of word in the shown panel, drawn, within its
     * window; null if the panel does not show it.
     */
    private static Rect shownCell(ImeHost host, String word) throws Exception {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            View panel = host.ime.controller.cloudPopup;
            CloudCandidateView words = panel == null || !panel.isShown() ? null : Views.find(panel, CloudCandidateView.class);
            if (words == null) {
                continue;
            }
            View root = panel.getRootView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            for (Object sug : (List<?>) field(CloudCandidateView.class, "words").get(words)) {
                if (word.equals(((CloudOutputService) field(sug.getClass(), "cloudData").get(sug)).word)) {
                    Rect cell = new Rect((Rect) field(sug.getClass(), "bounds").get(sug));
                    cell.offset(words.getLeft(), words.getTop());
                    return cell;
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
