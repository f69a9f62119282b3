package com.baidu.input.ime.front.expandable;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
	final ExpandableLayout layout;
	final View view;
	final int targetHeight;

	ExpandAnimation(ExpandableLayout layout, View view, int targetHeight) {
		this.layout = layout;
		this.view = view;
		this.targetHeight = targetHeight;
	}

	protected void applyTransformation(float f, Transformation transformation) {
		// The opened flag is set only on the final frame.
		if (f == 1.0F)
			layout.opened = true;
		// Height grows linearly from 0. For example, targetHeight 200 at f 0.5 gives 100. On the
		// last frame it becomes WRAP_CONTENT, so the view then follows its content.
		view.getLayoutParams().height = f != 1.0F ? (int) (targetHeight * f) : ViewGroup.LayoutParams.WRAP_CONTENT;

		view.requestLayout();
	}

	public boolean willChangeBounds() {
		return true;
	}
}
