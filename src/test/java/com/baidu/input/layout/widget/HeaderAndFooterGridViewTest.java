package com.baidu.input.layout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAndFooterGridViewTest {

    @Test
    public void headersAndFootersTakeWholeRowsAroundTheItems() {
        Application app = RuntimeEnvironment.getApplication();
        HeaderAndFooterGridView grid = new HeaderAndFooterGridView(app, null);
        grid.setNumColumns(2);
        TextView header = new TextView(app);
        TextView footer = new TextView(app);
        grid.addHeaderView(header);
        grid.addFooterView(footer);
        grid.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c" }));

        ListAdapter cells = grid.getAdapter();
        // header row, two item rows (the last one padded), footer row
        assertEquals(8, cells.getCount());
        assertSame(header, ((android.view.ViewGroup) cells.getView(0, null, grid)).getChildAt(0));
        assertEquals(View.INVISIBLE, cells.getView(1, null, grid).getVisibility());
        assertEquals("a", cells.getItem(2));
        assertEquals("c", cells.getItem(4));
        assertTrue(cells.isEnabled(4));
        assertFalse(cells.isEnabled(5));
        assertSame(footer, ((android.view.ViewGroup) cells.getView(6, null, grid)).getChildAt(0));
    }

    @Test
    public void reachingTheBottomLoadsOncePerPageAndAnErrorWaitsForReset() {
        HeaderAndFooterGridView grid = new HeaderAndFooterGridView(RuntimeEnvironment.getApplication(), null);
        final int[] calls = new int[3];
        grid.setOnBottomLoadListener(new GalleryListener() {
            public void onOpen() {
                calls[0]++;
            }

            public void onClose() {
                calls[1]++;
            }

            public void onVisibilityChanged(boolean display) {
                calls[2]++;
            }
        });
        grid.onScroll(grid, 4, 6, 10);
        assertEquals(0, calls[0]);
        grid.setBottomLoadEnable(true);
        grid.onScroll(grid, 4, 6, 10);
        grid.onScroll(grid, 4, 6, 10);
        assertEquals(1, calls[0]);

        grid.setHasError(true);
        grid.loadComplete();
        assertEquals(1, calls[1]);
        grid.onScroll(grid, 4, 6, 10);
        assertEquals(1, calls[0]);

        grid.reset();
        grid.onScroll(grid, 4, 6, 10);
        assertEquals(2, calls[0]);
    }
}
