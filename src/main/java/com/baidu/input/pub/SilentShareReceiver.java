package com.baidu.input.pub;

import android.content.Context;
import android.content.Intent;

import com.baidu.sapi2.SapiAccountManager;

/**
 * On a silent-share event, broadcasts the SILENT_SHARE action from the stored context, then
 * unregisters the silent-share listener.
 */
final class SilentShareReceiver implements SapiAccountManager.SilentShareListener {
	private final Context context;

	SilentShareReceiver(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onSilentShare() {
		context.sendBroadcast(new Intent("com.baidu.intent.action.SILENT_SHARE"));
		SapiAccountManager.unregisterSilentShareListener();
	}

}
