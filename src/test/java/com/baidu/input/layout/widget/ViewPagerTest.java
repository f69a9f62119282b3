package com.baidu.input.layout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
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
public class ViewPagerTest {

    /** Pages are TextViews showing their item; removed items report POSITION_NONE. */
    static class Pages extends PagerAdapterBase {
        final List<String> items;
        final List<String> live = new ArrayList<String>();

        Pages(String... items) {
            this.items = new ArrayList<String>(Arrays.asList(items));
        }

        public int getCount() {
            return items.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(items.get(position));
            container.addView(page);
            live.add(items.get(position));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            live.remove(((TextView) object).getText().toString());
        }

        @Override
        public int getItemPosition(Object object) {
            int index = items.indexOf(((TextView) object).getText().toString());
            return index < 0 ? POSITION_NONE : index;
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    @Test
    public void movingToAPageKeepsOnlyItAndItsNeighboursAndShowsIt() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        Pages pages = new Pages("a", "b", "c", "d", "e");
        final List<Integer> selected = new ArrayList<Integer>();
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {
                selected.add(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(pages);
        layout(pager);
        assertEquals(Arrays.asList("a", "b"), pages.live);

        pager.setCurrentItem(3, false);
        layout(pager);

        assertEquals(3, pager.getCurrentItem());
        assertEquals(Arrays.asList(3), selected);
        assertTrue(pages.live.containsAll(Arrays.asList("c", "d", "e")) && pages.live.size() == 3);
        assertEquals(300, pager.getScrollX());
    }

    @Test
    public void aPageRemovedFromTheDataIsRebuiltFromWhatTakesItsPlace() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        Pages pages = new Pages("a", "b", "c");
        pager.setAdapter(pages);
        layout(pager);
        pager.setCurrentItem(1, false);
        layout(pager);

        pages.items.remove("b");
        pages.notifyDataSetChanged();
        layout(pager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertTrue(pages.live.containsAll(Arrays.asList("a", "c")) && !pages.live.contains("b"));
    }
}
