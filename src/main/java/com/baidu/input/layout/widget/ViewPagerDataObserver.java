/*
 * Routes both change and invalidation notifications from the adapter into the pager's
 * dataSetChanged, which handles them the same way.
 */
package com.baidu.input.layout.widget;

import android.database.DataSetObserver;

class ViewPagerDataObserver extends DataSetObserver {
    final ViewPager pager;
    /**
     * Forwards data set changes to the pager.
     */
    ViewPagerDataObserver(ViewPager vp) {
        pager = vp;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
