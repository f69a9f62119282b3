/*
 * Drives the quick input view around one animation: at start the list button shows its circled
 * image and the input container appears; at end the container is hidden and the list button plays
 * exitAnimation, which must already be set.
 */
package com.baidu.input.ime.front;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.input_letv.R;

class QuickInputAnimationListener implements Animation.AnimationListener {

	final QuickInputView inputView;

	QuickInputAnimationListener(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		inputView.listButton
				.setImageResource(R.drawable.front_quickinput_circled_list);
		inputView.inputContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		inputView.inputContainer.setVisibility(View.GONE);
		inputView.listButton.startAnimation(inputView.exitAnimation);
	}

}
