/*
 * Lays string items out in pages for an AdapterView, where each adapter position is one page of
 * rowCount times columnCount cells. getView builds a page as a vertical LinearLayout of horizontal
 * rows. It creates cell views through the SearchItemFactory, fills them with bindView and caches
 * them in the page's tag for reuse. addItems replaces or extends the item list and then calls
 * notifyDataSetChanged.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    private Context mContext;
    private View.OnClickListener itemClickListener;
    private int orientation = LinearLayout.VERTICAL;
    private int rowCount = 1;
    private int columnCount = 1;
    /**
     * When positive, pageWidth and pageHeight are split evenly among the columns and rows as fixed
     * sizes; otherwise the cells share the space by weight.
     */
    private int pageWidth;
    private int pageHeight;

    private List<String> items;
    private SearchItemFactory itemBuilder;

    public GridItemAdapter(Context context, SearchItemFactory itemBuilder) {
        this(context, itemBuilder, null);
    }

    public GridItemAdapter(Context context,
                           SearchItemFactory itemBuilder,
                           List<String> words) {
        mContext = context;
        this.itemBuilder = itemBuilder;
        // A null list is replaced by an empty ArrayList so that later size and add calls work. A
        // non-null list is kept, and addItems changes that same list.
        if (words == null) {
            words = new ArrayList<String>();
        }
        items = words;

        pageWidth = this.itemBuilder.getHeaderCount();
        pageHeight = this.itemBuilder.getFooterCount();

        columnCount = rowCount = 1;
    }

    public void setListener(View.OnClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 7 items at 3 per page gives 7/3 = 2, and since 2*3 < 7 one
        // more page is added, making 3.
        int allItems = items.size();
        int itemsPerPage = rowCount * columnCount;
        int ret = allItems / itemsPerPage;
        if (ret * itemsPerPage < allItems) {
            ret += 1;
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return boxIndex(position);
    }

    public Integer boxIndex(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int nPageItems = columnCount * rowCount;
        LinearLayout layoutView;
        if (convertView == null) {
            layoutView = new LinearLayout(mContext);
            layoutView.setOrientation(LinearLayout.VERTICAL);
            layoutView.setGravity(Gravity.CENTER);
            layoutView.setFocusable(true);
        } else {
            layoutView = (LinearLayout) convertView;
            layoutView.removeAllViews();
        }

        // Item views of the recycled page are kept in its tag and reused
        View[] tag = (View[]) layoutView.getTag();
        View[] views = tag;
        // A tag array shorter than the page needs is replaced by a larger one. The loop below
        // copies its old views across and creates the rest.
        if (views == null || views.length < nPageItems) {
            views = new View[nPageItems];
        }

        for (int i = 0; i < views.length; ++i) {
            views[i] = (tag != null && i < tag.length) ? tag[i] : null;

            if (views[i] == null) {
                views[i] = itemBuilder.createView();
            }
            // Cells may still sit in a row of the previous page, so they are detached before being
            // added again.
            if (views[i].getParent() != null) {
                ((ViewGroup) views[i].getParent()).removeView(views[i]);
            }
        }

        layoutView.setTag(views);
        LinearLayout.LayoutParams rowParams = (pageHeight > 0)
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight / rowCount)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f);

        LinearLayout.LayoutParams itemParams = (pageWidth > 0)
                ? new LinearLayout.LayoutParams(pageWidth / columnCount, LinearLayout.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);

        for (int i = 0; i < rowCount; ++i) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (int j = 0; j < columnCount; ++j) {
                // HORIZONTAL fills the grid row by row; otherwise it fills column by column. With
                // 2 rows and 3 columns, the cell at row 1, column 0 gets k = 3 or k = 1
                // respectively.
                int k = (orientation == LinearLayout.HORIZONTAL) ? i * columnCount + j : j * rowCount + i;
                int index = position * nPageItems + k;
                if (index < items.size()) {
                    itemBuilder.bindView(views[k],
                            items.get(index),
                            itemClickListener);
                    views[k].setVisibility(View.VISIBLE);
                } else {
                    views[k].setVisibility(View.INVISIBLE);
                }
                row.addView(views[k], itemParams);
            }

            layoutView.addView(row, rowParams);
        }

        return layoutView;
    }

    public void addItems(String[] items, boolean append) {
        if (!append) {
            this.items.clear();
        }

        for (int i = 0; items != null && i < items.length; ++i) {
            this.items.add(items[i]);
        }

        notifyDataSetChanged();
    }
}
