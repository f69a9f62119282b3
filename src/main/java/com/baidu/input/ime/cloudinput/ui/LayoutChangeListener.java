package com.baidu.input.ime.cloudinput.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Keeps the cloud bar over the candidates when the input view is laid out again.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class LayoutChangeListener implements View.OnLayoutChangeListener {
	final CloudCandidatePanel panel;

	LayoutChangeListener(CloudCandidatePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		if (top != oldTop || bottom != oldBottom) {
			panel.scheduleRefresh();
		}
	}
}
