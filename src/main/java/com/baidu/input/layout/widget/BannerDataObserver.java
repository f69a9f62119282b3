package com.baidu.input.layout.widget;

import android.database.DataSetObserver;

/**
 * Invalidation is handled the same way as a change: both call dataSetChanged.
 */
class BannerDataObserver extends DataSetObserver {
    final Banner banner;

    /**
     * Forwards data set changes to the banner.
     */
    BannerDataObserver(Banner vp) {
        banner = vp;
    }

    @Override
    public void onChanged() {
        banner.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        banner.dataSetChanged();
    }
}
