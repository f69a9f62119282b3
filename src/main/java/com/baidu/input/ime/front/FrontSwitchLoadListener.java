/*
 * Runs when the last switch animation ends: it turns touch back on and loads the visible list only
 * if it has no data yet.
 */
package com.baidu.input.ime.front;

import android.view.animation.Animation;

/**
 * 用于监听{@link FrontContentView}切换动画中的最后一个的监听器，结束后按需加载当前列表的数据。
 */
class FrontSwitchLoadListener implements Animation.AnimationListener {

    final FrontContentView owner;

    FrontSwitchLoadListener(final FrontContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // touchEnabled is restored here, at the very end of the switch.
        owner.touchEnabled = true;
        if (1 == owner.currentType) {
            // A list that is already loaded is left untouched even if its data changed;
            // handleIntent(null) is the load request used here.
            if (!owner.noteListView.isDataLoaded()) {
                owner.noteListView.handleIntent(null);
            }
        } else {
            if (!owner.recordListView.isDataLoaded()) {
                owner.recordListView.handleIntent(null);
            }
        }
    }
}
