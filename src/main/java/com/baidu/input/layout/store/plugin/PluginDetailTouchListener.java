/*
 * Touch listener that returns true for every event, so the attached view consumes all touches and
 * its own default touch handling never runs.
 */
package com.baidu.input.layout.store.plugin;

import android.view.MotionEvent;
import android.view.View;

class PluginDetailTouchListener implements View.OnTouchListener {

	final PluginDetailView detailView;

	PluginDetailTouchListener(PluginDetailView detailView) {
		super();
		this.detailView = detailView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
