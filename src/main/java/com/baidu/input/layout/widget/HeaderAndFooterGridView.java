/*
 * Wraps the given ListAdapter in HeaderFooterAdapter, which turns each header and footer row into
 * one grid row of numColumns cells. Each row view stands in the first cell, and invisible fillers
 * take the rest. The grid listens to its own scrolling to start bottom loads, then passes every
 * scroll event on to the caller's listener. A load runs from onOpen until loadComplete, and reset
 * prepares for a fresh first page.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with full-width header rows above its items and footer rows below them, which loads
 * its next page when scrolled to the bottom (like DropLoadListView): the bottom-load listener gets
 * onOpen, and after loadComplete onClose on error or onVisibilityChanged(hasMore).
 */
public class HeaderAndFooterGridView extends GridView implements AbsListView.OnScrollListener {
    /**
     * These lists hold the FullWidthLayout wrappers, not the views the caller passed in.
     */
    private final ArrayList<View> headers = new ArrayList<View>();
    private final ArrayList<View> footers = new ArrayList<View>();
    private ListAdapter innerAdapter;
    private HeaderFooterAdapter wrapper;
    /**
     * Never below 1, because the cell arithmetic divides by it; AUTO_FIT's -1 counts as one column
     * here.
     */
    private int numColumns = 1;
    private OnScrollListener userScrollListener;
    private GalleryListener bottomLoadListener;
    private boolean bottomLoadEnable;
    private boolean loadingInProgress;
    /**
     * The flags are volatile so a value set on another thread is seen by onScroll on the main
     * thread.
     */
    private volatile boolean hasMore = true;
    private volatile boolean hasError;

    public HeaderAndFooterGridView(Context context) {
        this(context, null);
    }

    public HeaderAndFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid is its own scroll listener; the override of setOnScrollListener stores the
        // caller's listener so that both run.
        super.setOnScrollListener(this);
    }

    public void addHeaderView(View view) {
        headers.add(wrapFullWidth(view));
        refreshWrapper();
    }

    public void addFooterView(View view) {
        footers.add(wrapFullWidth(view));
        refreshWrapper();
    }

    public void removeHeaderView(View view) {
        for (int i = 0; i < headers.size(); i++) {
            // Matches on the wrapper's only child and removes just the first match; a view that is
            // not a header leaves everything unchanged.
            if (((ViewGroup) headers.get(i)).getChildAt(0) == view) {
                ((ViewGroup) headers.remove(i)).removeView(view);
                refreshWrapper();
                return;
            }
        }
    }

    private View wrapFullWidth(View view) {
        FrameLayout row = new FullWidthLayout(getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The row spans the full width and keeps the height the view asked for, or wraps its
        // content when it has no layout params.
        row.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Before setAdapter there is no wrapper to notify; headers added then are still counted once a
     * wrapper is built, because it reads the lists live.
     */
    private void refreshWrapper() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        // A null adapter leaves the grid with no wrapper, so headers and footers are not shown
        // either.
        wrapper = adapter != null ? new HeaderFooterAdapter(adapter) : null;
        super.setAdapter(wrapper);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = Math.max(1, numColumns);
        refreshWrapper();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setOnBottomLoadListener(GalleryListener l) {
        bottomLoadListener = l;
    }

    public void setBottomLoadEnable(boolean enable) {
        bottomLoadEnable = enable;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /** Back to the first page's state: more to load, no error, no load running. */
    public void reset() {
        hasMore = true;
        hasError = false;
        loadingInProgress = false;
    }

    /**
     * setHasMore and setHasError must come before this call, since the listener is told from their
     * current values. Clearing loadingInProgress lets the next scroll to the bottom start another
     * load.
     */
    public void loadComplete() {
        loadingInProgress = false;
        if (bottomLoadListener != null) {
            if (hasError) {
                bottomLoadListener.onClose();
            } else {
                bottomLoadListener.onVisibilityChanged(hasMore);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load starts only when the last visible cell is the grid's last cell, footers included,
        // and the grid is scrolled past its first cell. This means a grid that fits on one screen
        // never loads by itself. The in-progress flag stops repeats until loadComplete or reset.
        if (bottomLoadEnable && !loadingInProgress && hasMore && !hasError
                && firstVisibleItem > 0 && totalItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            loadingInProgress = true;
            if (bottomLoadListener != null) {
                bottomLoadListener.onOpen();
            }
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Overriding the protected View method as public makes it callable from outside the grid.
        return super.getContextMenuInfo();
    }

    /** A row that takes the grid's whole inner width whatever column it stands in. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid's measured width minus its padding, so a row spans every column
            // rather than the one cell the grid offers.
            int width = HeaderAndFooterGridView.this.getMeasuredWidth() - HeaderAndFooterGridView.this.getPaddingLeft()
                    - HeaderAndFooterGridView.this.getPaddingRight();
            // Before the grid has a width, the grid's own spec is kept.
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    /**
     * Lays the header rows, the items padded to whole rows, then the footer rows out as grid
     * cells: a row's view stands in its first column and invisible cells of its height fill the
     * others.
     */
    private class HeaderFooterAdapter extends BaseAdapter {
        final ListAdapter adapter;

        private final DataSetObserver innerObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private int observerCount;
        private View lastItemView;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Listens to the inner adapter only while this adapter has listeners of its own,
            // registering for the first and unregistering after the last, and forwards each
            // change.
            if (observerCount++ == 0) {
                adapter.registerDataSetObserver(innerObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observerCount == 0) {
                adapter.unregisterDataSetObserver(innerObserver);
            }
        }

        private int itemCells() {
            int count = adapter.getCount();
            // This rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 *
            // 3 = 9 cells, which are 7 items and 2 fillers.
            return (count + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items, this gives 2 * 3 + 9 = 15 cells.
            return (headers.size() + footers.size()) * numColumns + itemCells();
        }

        /** The adapter's position of a cell, or -1 for a header, footer or filler cell. */
        private int itemPosition(int position) {
            // With 1 header in 3 columns, cell 3 is item 0, and cell 10 gives item 7, which is not
            // below the count of 7, so it returns -1 as a filler.
            int item = position - headers.size() * numColumns;
            return item >= 0 && item < adapter.getCount() ? item : -1;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and filler cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            // Non-item cells are marked ignore, so the grid does not recycle them as convert views
            // for real items.
            return item >= 0 ? adapter.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * numColumns;
            if (position < headerCells) {
                // The header row's view fills column 0, and the same row's other columns get
                // fillers.
                return rowCell(headers.get(position / numColumns), position % numColumns, parent);
            }
            int item = position - headerCells;
            if (item < adapter.getCount()) {
                View view = adapter.getView(item, convertView, parent);
                if (item == adapter.getCount() - 1) {
                    // The last item's view is kept so that the filler cells padding out its row
                    // can copy its height.
                    lastItemView = view;
                }
                return view;
            }
            int footer = position - headerCells - itemCells();
            // A negative offset means the cell falls in the filler gap between the last item and
            // the footers.
            if (footer < 0) {
                return filler(lastItemView);
            }
            return rowCell(footers.get(footer / numColumns), footer % numColumns, parent);
        }

        private View rowCell(View row, int column, ViewGroup parent) {
            return column == 0 ? row : filler(row);
        }

        private View filler(View like) {
            View view = new View(getContext());
            view.setVisibility(View.INVISIBLE);
            // Copies the height the model view had at its last layout; this is 0 before it has
            // been laid out or when there is no model.
            view.setMinimumHeight(like != null ? like.getHeight() : 0);
            return view;
        }
    }
}
