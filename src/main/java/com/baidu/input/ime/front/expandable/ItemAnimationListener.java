/*
 * Animation listener that reacts only to the end of an item's animation. It then tells the stored
 * ExpandableListener that the item at the stored position has opened.
 */
package com.baidu.input.ime.front.expandable;

import android.view.animation.Animation;

class ItemAnimationListener implements Animation.AnimationListener {
	final ExpandableLayoutItem item;
	final ExpandableListener callback;
	final int position;

	ItemAnimationListener(ExpandableLayoutItem ExpandableLayoutItem, ExpandableListener ExpandableListener,
			int position) {
		this.item = ExpandableLayoutItem;
		this.callback = ExpandableListener;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The report is deferred by 10 ms through ItemShowRunnable, which reads this listener's
		// item, callback and position.
		item.postDelayed(new ItemShowRunnable(this), 10);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
