/*
 * Shows or hides the layout's bottom divider as the grid scrolls, based on whether the first row
 * is in view and on the loading ad view's state.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;
import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
    final EmojiStoreBaseLayout layout;

    GridScrollListener(EmojiStoreBaseLayout layout) {
        this.layout = layout;
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The divider is hidden while the first visible item lies in the first row (index below
        // spanCount), unless the loading view is visible and has failed. For example, with
        // spanCount 4, item 2 and the ad view hidden, the divider is GONE.
        if (layout.bottomDivider != null) {
            layout.bottomDivider.setVisibility(firstVisibleItem < layout.spanCount
                    && (layout.loadingAdView.getVisibility() != View.VISIBLE || !layout.loadingAdView.isLoadingFailed())
                    ? View.GONE : View.VISIBLE);
        }
    }
}
