/*
 * Animation listener that forwards each callback to an optional delegate set through
 * setAnimationListener, adding its own effects on the quick input view.
 */
package com.baidu.input.ime.front;

import android.view.animation.Animation;

import com.baidu.input_letv.R;

class DelegatingAnimationListener implements Animation.AnimationListener {
	final QuickInputView inputView;

	Animation.AnimationListener delegate;

	DelegatingAnimationListener(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (delegate != null) {
			delegate.onAnimationStart(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (delegate != null) {
			delegate.onAnimationEnd(animation);
		}
		// Runs even with no delegate, so the list button always returns to its list selector image
		// when the animation ends.
		inputView.listButton
				.setImageResource(R.drawable.front_quickinput_list_selector);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (delegate != null) {
			delegate.onAnimationRepeat(animation);
			// The exiting flag is cleared on a repeat only when a delegate is set.
			inputView.exiting = false;
		}
	}

	public void setAnimationListener(Animation.AnimationListener delegate) {
		this.delegate = delegate;
	}
}
