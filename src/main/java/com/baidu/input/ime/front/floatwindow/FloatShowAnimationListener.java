/*
 * Chains two animations: when the content's show animation starts, the view prepares itself, and
 * when it ends, the note list is updated, made visible and given its own show animation.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

class FloatShowAnimationListener implements Animation.AnimationListener {

	final FloatContentView contentView;

	FloatShowAnimationListener(FloatContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		contentView.prepareShow();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Intent listIntent = new Intent();
		// The intent sets "extra_load_data" to false, so the list is handled without a data load
		// as it appears.
		listIntent.putExtra("extra_load_data", false);
		contentView.noteListView.handleIntent(listIntent);
		contentView.noteListView.setVisibility(View.VISIBLE);
		contentView.noteListView.startAnimation(contentView.listShowAnimation);
	}

}
