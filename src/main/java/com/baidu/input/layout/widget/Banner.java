package com.baidu.input.layout.widget;

import android.content.Context;

/**
 * The auto-scrolling banner of the stores. The adapter given to it is wrapped so that, with
 * looping on, the pager can keep moving forward through its pages.
 */
public class Banner extends AutoScrollViewPager {
    PagerAdapterBase innerAdapter;
    boolean loopEnabled;
    boolean trackRealPosition = true;
    OnPageChangeListener pageChangeListener;
    private final BannerDataObserver dataObserver = new BannerDataObserver(this);
    private int realPosition;

    public Banner(Context context) {
        super(context);
        super.setOnPageChangeListener(new BannerPageListener(this));
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Shows adapter's pages; with loop, a swipe past the last page comes to the first one. A
     * looping banner starts far from position 0 so that it can be swiped either way.
     */
    public void setAdapter(PagerAdapterBase adapter, boolean loop) {
        if (innerAdapter != null) {
            innerAdapter.unregisterDataSetObserver(dataObserver);
        }
        innerAdapter = adapter;
        loopEnabled = loop;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(new BannerAdapter(this));
        int count = adapter == null ? 0 : adapter.getCount();
        if (loop && count > 1) {
            // Scroll offsets are ints, so the start stays far from Integer.MAX_VALUE.
            setCurrentItem(count * 100, false);
        }
    }

    void onRealPageSelected(int position) {
        realPosition = position;
    }

    public void startScroll() {
        startAutoScroll();
    }

    public void stopScroll() {
        stopAutoScroll();
    }

    public void destroy() {
        stopAutoScroll();
        if (innerAdapter != null) {
            innerAdapter.unregisterDataSetObserver(dataObserver);
        }
    }
}
