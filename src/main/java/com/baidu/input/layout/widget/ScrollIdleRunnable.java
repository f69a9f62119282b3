/*
 * Task that sets the pager's scroll state to 0 and then repopulates its pages.
 */
package com.baidu.input.layout.widget;

class ScrollIdleRunnable implements Runnable {
    final ViewPager pager;

    ScrollIdleRunnable(ViewPager vp) {
        pager = vp;
    }

    public void run() {
        pager.setScrollState(0);
        pager.populate();
    }
}
