/*
 * Funnels every data-set notification from the inner adapter into the banner's dataSetChanged.
 */
package com.baidu.input.layout.widget;

import android.database.DataSetObserver;

class AutoScrollDataObserver extends DataSetObserver {
    final AutoScrollBanner banner;
    /**
     * Forwards data set changes to the banner.
     */
    AutoScrollDataObserver(AutoScrollBanner vp) {
        banner = vp;
    }

    @Override
    public void onChanged() {
        // Changes and invalidations are handled the same way.
        banner.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        banner.dataSetChanged();
    }
}
