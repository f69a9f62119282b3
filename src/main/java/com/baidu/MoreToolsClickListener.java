/*
 * Handles clicks on the panel's more-tools button and empty-state action by calling
 * IntentRouter.launchByType with type 47.
 */
package com.baidu;

import android.view.View;

import com.baidu.input.pub.IntentRouter;

class MoreToolsClickListener implements View.OnClickListener {
	final PluginListPanel owner;
	MoreToolsClickListener(PluginListPanel owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		IntentRouter.launchByType(owner.getContext(), (byte) 47, null);
	}
}
