/*
 * Passes the pager's page events on to the Banner's optional listener. It also reports real page
 * selections when trackRealPosition is set.
 */
package com.baidu.input.layout.widget;

final class BannerPageListener implements OnPageChangeListener {
    final Banner banner;

    BannerPageListener(Banner vp) {
        banner = vp;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int i) {
        // The outer listener is told first, with the raw index, even when no inner adapter is set.
        if (banner.pageChangeListener != null)
            banner.pageChangeListener.onPageSelected(i);
        if (banner.innerAdapter != null && banner.trackRealPosition) {
            if (banner.loopEnabled) {
                // In loop mode the index is reduced by the inner count: index 5 with 2 pages gives
                // 1.
                banner.onRealPageSelected(i % banner.innerAdapter.getCount());
            }
            else {
                banner.onRealPageSelected(i);
            }
        }


    }

    public void onPageScrollStateChanged(int state) {
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
