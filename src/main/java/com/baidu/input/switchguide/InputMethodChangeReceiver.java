package com.baidu.input.switchguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the guide service once the user has made this IME the default input method; the service
 * then clears its notification and preferences.
 */
class InputMethodChangeReceiver extends BroadcastReceiver {
	final GuideService service;

	InputMethodChangeReceiver(GuideService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SwitchGuideHelper.isDefaultInputMethod(service.appContext)) {
			service.stopSelf();
		}
	}
}
