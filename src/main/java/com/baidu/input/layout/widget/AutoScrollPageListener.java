/*
 * Relays the pager's page events to the banner's optional pageChangeListener. When the banner
 * tracks real positions, it also reports which real page was selected.
 */
package com.baidu.input.layout.widget;

final class AutoScrollPageListener implements OnPageChangeListener {
    final AutoScrollBanner banner;

    AutoScrollPageListener(AutoScrollBanner bannerPager) {
        banner = bannerPager;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int i) {
        // Selection events are dropped entirely while no inner adapter is set, so the outer
        // listener hears nothing then.
        if (banner.innerAdapter != null) {
            if (banner.trackRealPosition) {
                if (banner.loopEnabled) {
                    // In loop mode the virtual index is folded back: with 3 pages, index 8 yields
                    // 2. The outer listener still receives the raw index i, after this call.
                    banner.onRealPageSelected(i % banner.innerAdapter.getCount());
                }
                else {
                    banner.onRealPageSelected(i);
                }
            }
            if (banner.pageChangeListener != null) {
                banner.pageChangeListener.onPageSelected(i);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
