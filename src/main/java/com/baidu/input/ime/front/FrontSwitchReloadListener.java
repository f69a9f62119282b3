/*
 * Ends a switch like the load listener, but also reloads the visible list when its data has
 * changed since it was loaded.
 */
package com.baidu.input.ime.front;

import android.view.animation.Animation;

/**
 * 用于监听{@link FrontContentView}切换动画中的最后一个的监听器，结束后在数据未加载或已变化时重新加载当前列表。
 */
class FrontSwitchReloadListener implements Animation.AnimationListener {

    final FrontContentView mOwner;

    FrontSwitchReloadListener(final FrontContentView owner) {
        this.mOwner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // touchEnabled is restored before any reload starts.
        mOwner.touchEnabled = true;
        if (1 == mOwner.currentType) {
            // Reload when the list was never loaded or reports changed data; a loaded, unchanged
            // list keeps what it shows.
            if (!mOwner.noteListView.isDataLoaded()
                    || mOwner.noteListView.isDataChanged()) {
                mOwner.noteListView.handleIntent(null);
            }
        } else {
            if (!mOwner.recordListView.isDataLoaded()
                    || mOwner.recordListView.isDataChanged()) {
                mOwner.recordListView.handleIntent(null);
            }
        }
    }
}
