/*
 * Animation callback for an expandable item's close animation. Only the end event acts, making the
 * header visible again; start and repeat are ignored.
 */
package com.baidu.input.ime.front.expandable;

import android.view.View;
import android.view.animation.Animation;

/**
 * 关闭动画结束后, 内容布局已隐藏, 重新显示头部布局.
 */
class ItemCloseAnimationListener implements Animation.AnimationListener {
	final ExpandableLayoutItem item;

	ItemCloseAnimationListener(ExpandableLayoutItem item) {
		this.item = item;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		item.headerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
