package com.baidu.input.layout.widget.dslv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortListViewTest {

    private static MotionEvent event(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void draggingARowByItsHandleDropsItWhereTheFingerStops() {
        final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c", "d"));
        final DragSortListView list = new DragSortListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int p) {
                return items.get(p);
            }

            public long getItemId(int p) {
                return p;
            }

            public View getView(int p, View v, ViewGroup parent) {
                FrameLayout row = new FrameLayout(parent.getContext());
                TextView handle = new TextView(parent.getContext());
                handle.setId(42);
                handle.setText(items.get(p));
                row.addView(handle, new FrameLayout.LayoutParams(50, 100));
                return row;
            }
        });
        DragSortController controller = new DragSortController(list);
        controller.setDragHandleId(42);
        controller.setDragInitMode(DragSortController.DRAG_ON_MOVE);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        final int[] dropped = new int[2];
        list.setDropListener(new DropListener() {
            public void drop(int from, int to) {
                dropped[0] = from;
                dropped[1] = to;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // Rows are 100 px tall: the finger takes row 0 by its handle and lets go over row 2.

        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 50));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 150));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 250));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 250));
        assertEquals(0, dropped[0]);
        assertEquals(2, dropped[1]);
    }
}
