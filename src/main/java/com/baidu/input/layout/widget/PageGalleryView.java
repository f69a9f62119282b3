/*
 * Lays an adapter's views side by side as full-width pages and scrolls to the current one.
 * layoutChildren builds up to three pages, for currentPage - 1 to currentPage + 1, records them in
 * the cache slots, and places each at its page offset. setAdapter resets to page 0 and hands the
 * rebuild to PageGalleryObserver, setCurrentPage rebuilds at once, and onLayout rebuilds when the
 * size changes.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Shows an adapter's views as full-width pages side by side, the current page and one on each
 * side built; the cache slots hold the positions of the built pages, -1 for an empty slot.
 */
public class PageGalleryView extends ViewGroup {
    final int[] cachedPositions = new int[] { -1, -1, -1 };
    int firstCachedPosition = -1;
    int lastCachedPosition = -1;
    private Adapter adapter;
    private final PageGalleryObserver observer = new PageGalleryObserver(this);
    private int currentPage;

    public PageGalleryView(Context context) {
        this(context, null);
    }

    public PageGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentPage = 0;
        observer.onChanged();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        layoutChildren();
    }

    /** Builds the pages around the current one again and scrolls to the current page. */
    void layoutChildren() {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        // With currentPage 0 and 5 pages, first is 0 and last is 1, so the slots become {0, 1,
        // -1}. With 0 pages, last is -1 and every slot stays -1.
        firstCachedPosition = Math.max(0, currentPage - 1);
        lastCachedPosition = Math.min(count - 1, currentPage + 1);
        int width = getWidth();
        for (int i = 0; i < cachedPositions.length; i++) {
            int position = firstCachedPosition + i;
            cachedPositions[i] = position <= lastCachedPosition ? position : -1;
            if (cachedPositions[i] < 0) {
                continue;
            }
            // No convert view is passed, so every rebuild asks the adapter for fresh views.
            View child = adapter.getView(position, null, this);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            // Each page sits at position * width, so scrolling by currentPage * width brings that
            // page into view.
            child.layout(position * width, 0, (position + 1) * width, getHeight());
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilding only when the bounds change keeps plain relayouts from recreating the pages.
        if (changed) {
            layoutChildren();
        }
    }
}
