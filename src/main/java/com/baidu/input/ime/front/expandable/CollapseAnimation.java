package com.baidu.input.ime.front.expandable;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
	final ExpandableLayout layout;
	final View view;
	final int startHeight;

	CollapseAnimation(ExpandableLayout ExpandableLayout, View view, int i) {
		layout = ExpandableLayout;
		this.view = view;
		startHeight = i;
	}

	/**
	 * On the final frame the view is hidden (View.GONE) and the layout is marked closed.
	 * Earlier frames only shrink it.
	 */
	protected void applyTransformation(float f, Transformation transformation) {
		if (f == 1.0F) {
			view.setVisibility(View.GONE);
			layout.opened = false;
		} else {
			// Shrinks from startHeight toward 0. For example, 200 at f 0.25 gives 200 - 50 = 150.
			view.getLayoutParams().height = startHeight - (int) (startHeight * f);
			view.requestLayout();
		}
	}

	public boolean willChangeBounds() {
		return true;
	}
}
