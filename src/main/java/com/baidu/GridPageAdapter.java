/*
 * Lays a flat item list out as list rows, each row a page holding a rowCount × colCount grid of
 * cell views. An ItemViewAdapter callback supplies the preferred cell size, creates cell views and
 * binds items; sizes set here are split per cell and passed back to it. getView caches a page's
 * cell views in the row's tag and reattaches them on reuse. The given list is kept as is, so
 * callers change it and then call notifyDataSetChanged.
 */
package com.baidu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.input.layout.store.emoji.EmojiItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridPageAdapter<T extends DownloadItem> extends BaseAdapter{
    private static final int[] SIZE_STEPS = {1,2,3,4,6};
    private List<T> items;
    private Context mContext;
    private ItemViewAdapter callback;
    private int orientation = 1;
    private boolean sizeLocked = false;
    private int itemWidth;
    private int itemHeight;
    private int rowCount = 1;
    private int colCount = 1;
    public GridPageAdapter(Context c, ItemViewAdapter callback,
                           List<T> items){
        mContext = c;
        this.callback = callback;
        this.items = items == null ? new ArrayList<T>() : items;
        // The callback's getItemType and getItemCount serve as the preferred cell width and
        // height, both as starting sizes and as the limit in computeSpan.
        this.itemWidth = callback.getItemType();
        this.itemHeight = callback.getItemCount();
        rowCount = 1;
        colCount = 1;
    }
    public GridPageAdapter(Context c, ItemViewAdapter callback) {
        this(c, callback, null);
    }
    public void setItemWidth(int width){
        itemWidth = width;
        if (!sizeLocked)
            colCount = computeSpan(itemWidth, callback.getItemType());
        // colCount never drops below 1, so the callback gets one column's width, e.g. 900 over 3
        // columns gives 300.
        callback.selectItem(itemWidth / colCount);
    }
    public void setItemHeight(int height) {
        itemHeight = height;
        if (!sizeLocked)
            rowCount = computeSpan(itemHeight, callback.getItemCount());
        callback.deselectItem(itemHeight / rowCount);
    }
    /**
     * Positive rows and cols fix the grid, so later size changes keep it. Anything else unlocks it
     * and resets it to 1 × 1.
     */
    public void setGrid(int rows, int cols) {
        if (rows > 0 && cols > 0) {
            sizeLocked = true;
            rowCount = rows;
            colCount = cols;
        } else {
            sizeLocked = false;
            rowCount = 1;
            colCount = 1;
        }
        // Reapplies the stored sizes so the callback learns the per-cell size under the new grid;
        // a size of 0 is skipped.
        if (itemWidth > 0) setItemWidth(itemWidth);
        if (itemHeight > 0) setItemHeight(itemHeight);
    }

    /**
     * Returns the largest step in SIZE_STEPS whose cells of size max still fit in size, or 1 if
     * either is not positive; size 1000 and max 300 stop at 3, since 4 × 300 exceeds 1000.
     */
    private int computeSpan(int size, int max) {
        int span = 1;
        if (size > 0 && max > 0) {
            for (int i = 0; i < SIZE_STEPS.length-1; i++){
                if (max * SIZE_STEPS[i + 1] > size)
                    break;
                span = SIZE_STEPS[i + 1];
            }
        }
        return span;
    }

    public Integer boxPosition(int index){
        return index;
    }

    @Override
    public Object getItem(int position) {
        return boxPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still gets a row: 7 items in pages of 3 give 3
        // rows.
        int cnt = items.size();
        int amount = rowCount * colCount;
        cnt = cnt / amount;
        return cnt * amount < items.size() ?
                cnt + 1 : cnt;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        int amount = colCount * rowCount;
        LinearLayout frameView;
        if (convertView == null) {
            frameView = new LinearLayout(mContext);
            frameView.setOrientation(LinearLayout.VERTICAL);
            frameView.setGravity(Gravity.CENTER);
            frameView.setFocusable(true);
        } else {
            frameView = (LinearLayout)convertView;
            frameView.removeAllViews();
        }

        // The tag holds the cells this row used before; removeAllViews dropped only the inner
        // rows, so each cell is detached from its old row below before being added again.
        View[] refs = (View[])frameView.getTag();
        // reuse the cached item views, creating missing ones and detaching them from their old rows
        View[] views = refs != null && refs.length >= amount ? refs : new View[amount];
        for (int i = 0; i < views.length; i++) {
            // When refs is reused this copies each entry onto itself; a new, longer array takes
            // the old cells and fills the rest from createItemView.
            views[i] = refs == null || i >= refs.length
                    ? null : refs[i];
            if (views[i] == null)
                views[i] = callback.createItemView();
            ViewParent p;
            if ((p = views[i].getParent()) != null)
                ((ViewGroup)p).removeView(views[i]);
        }
        frameView.setTag(views);
        //looks like grid bag, hah.
        LinearLayout.LayoutParams lpV = itemHeight > 0 ?
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight / rowCount) :
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1);
        LinearLayout.LayoutParams lp = itemWidth > 0 ?
                new LinearLayout.LayoutParams(
                        itemWidth / colCount,
                        LinearLayout.LayoutParams.WRAP_CONTENT) :
                new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < rowCount; i++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for(int j = 0; j < colCount; j++) {
                // orientation stays 1 (VERTICAL) here, so cells fill column by column: offset is
                // rowCount × j + i, which with one row is just j.
                int offset = orientation == LinearLayout.HORIZONTAL
                        ? colCount * i + j : rowCount * j + i;
                // Maps the cell to the flat list: page 2 of a 1 × 3 grid, column 1, gives 3 × 2 +
                // 1 = 7.
                int idx = amount * position + offset;
                if (idx < items.size()) {
                    if (callback instanceof EmojiItemAdapter)
                        ((ImageSlot)views[offset].getTag())
                                .extraViews[1].setTag(Integer.valueOf(idx));
                    callback.bindItem(views[offset], items.get(idx));
                    callback.decorateView(views[offset], position);
                    views[offset].setVisibility(View.VISIBLE);
                } else {
                    // Cells past the end are INVISIBLE rather than GONE, so the last page keeps
                    // its grid spacing.
                    views[offset].setVisibility(View.INVISIBLE);
                }
                row.addView(views[offset], lp);
            }
            frameView.addView(row, lpV);
        }
        return frameView;
    }
    public void setItems(T[] values, boolean append){
        if (!append)
            items.clear();
        // A null array adds nothing, so setItems(null, false) just empties the list.
        for (int i = 0; values != null && i < values.length; i++)
            items.add(values[i]);
        notifyDataSetChanged();
    }

}
