/*
 * Creates and fills rows for search results, with no header or footer rows. createView inflates
 * cell_search_item and tags the row with an ItemHolder for its name TextView, so bindView can
 * refill the row without another lookup.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.input_letv.R;

public class SearchItemFactory {
    protected LayoutInflater mInflater;

    public SearchItemFactory(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    public View createView() {
        View v = mInflater.inflate(R.layout.cell_search_item, null);
        ItemHolder holder = new ItemHolder();
        holder.nameView = (TextView) v.findViewById(R.id.name);
        v.setTag(holder);
        return v;
    }

    /**
     * Accepts only views made by createView, since it reads their ItemHolder tag; the listener is
     * set on the name view.
     */
    public void bindView(View v, String item, View.OnClickListener listener) {
        ItemHolder holder = (ItemHolder) v.getTag();
        holder.nameView.setText(item);
        holder.nameView.setOnClickListener(listener);
    }
}
