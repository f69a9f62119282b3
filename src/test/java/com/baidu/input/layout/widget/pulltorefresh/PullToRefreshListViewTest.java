package com.baidu.input.layout.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private static void touch(View view, int action, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static PullToRefreshListView listOf300() {
        PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication(), 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 300);
        return view;
    }

    static class Counter implements OnRefreshListener {
        int down;
        int up;

        public void onPullDownRefresh() {
            down++;
        }

        public void onPullUpRefresh() {
            up++;
        }
    }

    @Test
    public void pullingTheTopDownFarEnoughRefreshesUntilTheRefreshIsComplete() {
        PullToRefreshListView view = listOf300();
        Counter counter = new Counter();
        view.setOnRefreshListener(counter);

        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 150);
        touch(view, MotionEvent.ACTION_MOVE, 290);
        touch(view, MotionEvent.ACTION_UP, 290);

        assertEquals(1, counter.down);
        assertEquals(0, counter.up);
        assertTrue(view.getScrollY() < 0);
        // While refreshing, another pull starts nothing.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 150);
        touch(view, MotionEvent.ACTION_MOVE, 290);
        touch(view, MotionEvent.ACTION_UP, 290);
        assertEquals(1, counter.down);

        view.onRefreshComplete();
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void aShortPullOrADisabledViewDoesNotRefresh() {
        PullToRefreshListView view = listOf300();
        Counter counter = new Counter();
        view.setOnRefreshListener(counter);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, 50);
        touch(view, MotionEvent.ACTION_UP, 50);

        view.setPullToRefreshEnabled(false);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 150);
        touch(view, MotionEvent.ACTION_MOVE, 290);
        touch(view, MotionEvent.ACTION_UP, 290);

        assertEquals(0, counter.down);
        assertEquals(0, view.getScrollY());
    }
}
