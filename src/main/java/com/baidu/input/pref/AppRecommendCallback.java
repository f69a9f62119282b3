/*
 * StateCallback for a choice prompt: when an item is selected it launches the screen routed by
 * type 30 with the stored message; dismissal does nothing.
 */
package com.baidu.input.pref;

import com.baidu.input.StateCallback;
import com.baidu.input.pub.IntentRouter;

class AppRecommendCallback implements StateCallback {
	final AppRecommendPref pref;
	final String message;

	AppRecommendCallback(AppRecommendPref pref, String message) {
		this.pref = pref;
		this.message = message;
	}

	@Override
	public void onSelected(byte selectedIndex) {
		IntentRouter.launchByType(pref.getContext(), (byte) 30,
				message);
	}

	@Override
	public void onDismissed(byte selectedIndex) {}
}
