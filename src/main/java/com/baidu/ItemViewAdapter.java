/*
 * Abstract base that gives subclasses a Context and a LayoutInflater made from it; subclasses
 * create item views, bind DownloadItem data and track selection by position.
 */
package com.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewAdapter {
    protected Context mContext;

    protected LayoutInflater mInflater;

    public ItemViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public abstract View createItemView();

    /**
     * Optional hook that does nothing unless overridden.
     */
    public void decorateView(View convertView, int position) {
    }

    public abstract void bindItem(View parent, DownloadItem item);

    public abstract void selectItem(int position);

    public abstract void deselectItem(int position);

    public abstract int getItemType();

    public abstract int getItemCount();
}
