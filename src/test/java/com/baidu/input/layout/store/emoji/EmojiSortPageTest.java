/*
 * Opens the layout activity on its emoji sort page (extra type 6) and drags the first listed pack
 * two rows down by its sort handle. It then checks that the new tab order is held in the global
 * emoji manager and is also read back by a freshly loaded manager. FreshProcess.start runs before
 * the test.
 */
package com.baidu.input.layout.store.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmojiSortPageTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    /**
     * Depth-first search returning the first EmojiSortView in the tree, or null if there is none.
     */
    private static EmojiSortView find(View view) {
        if (view instanceof EmojiSortView) {
            return (EmojiSortView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EmojiSortView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The down time and event time are both now. After dispatch it idles the main looper so work
     * posted by the touch runs before the next event.
     */
    private static void touch(View view, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void draggingASymbolPackDownTheSortPageSavesTheNewOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImeLayoutActivity activity = Robolectric.buildActivity(ImeLayoutActivity.class,
                new Intent(app, ImeLayoutActivity.class).putExtra("type", 6)).setup().get();
        EmojiSortView sortView = find(activity.getWindow().getDecorView());
        // Waits up to about 5 seconds for the packs to load into the list.
        for (int i = 0; i < 250 && sortView.emojiList.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<String> before = new ArrayList<String>();
        for (int i = 0; i < sortView.emojiList.size(); i++) {
            before.add(sortView.emojiList.get(i).id + "");
        }
        // The recent, collection and hot tabs stay fixed at the head and are not listed.
        assertEquals(EmojiPkgManager.defaultEmojiTabs.length - 3, before.size());

        View list = sortView.listView;
        // Gives the list a fixed 480 by 1600 layout, so row and handle coordinates can be read for
        // the drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row0 = sortView.listView.getChildAt(0);
        View handle = row0.findViewById(R.id.sort_button);
        // The drag starts at the horizontal centre of row 0's handle, in list coordinates.
        int x = row0.getLeft() + handle.getLeft() + handle.getWidth() / 2;
        int height = row0.getHeight();
        // The press lands mid row 0, moves to that row's bottom edge, then to mid row 2, and lifts
        // there, so the pack moves from index 0 to 2.
        touch(list, MotionEvent.ACTION_DOWN, x, height / 2);
        touch(list, MotionEvent.ACTION_MOVE, x, height);
        touch(list, MotionEvent.ACTION_MOVE, x, height * 2 + height / 2);
        touch(list, MotionEvent.ACTION_UP, x, height * 2 + height / 2);

        List<String> expected = new ArrayList<String>(before);
        // Mirrors the drag: for example, [a, b, c, d] becomes [b, c, a, d].
        expected.add(2, expected.remove(0));
        // Inserting at 0 in reverse order leaves recent, collection and hot at the head, in that
        // order.
        expected.add(0, EmojiPkgManager.DefaultEmoji.SYM_CHAR_HOT.getId() + "");
        expected.add(0, EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION.getId() + "");
        expected.add(0, EmojiPkgManager.DefaultEmoji.SYM_RECENT.getId() + "");
        assertEquals(expected, GlobalState.emojiManager.tabIds.get(EmojiTabHolder.mapTabIndex(1)));

        // A new manager loads from storage, so a match here shows the order was saved, not just
        // held in memory.
        EmojiPkgManager reloaded = new EmojiPkgManager(app);
        reloaded.loadPackages(true);
        assertEquals(expected, reloaded.tabIds.get(EmojiTabHolder.mapTabIndex(1)));
    }
}
