package com.baidu.input.pub;

import android.content.Context;
import android.content.Intent;

import com.baidu.input.StateCallback;

/**
 * Callback that, on selection, starts its stored intent through IntentRouter with the stored type;
 * dismissal does nothing, and cmdID is never used.
 */
final class SharedCallback implements StateCallback {
	private final Context context;
	private final Intent intent;
	private final byte type;

	SharedCallback(final Context context, final Intent intent, final byte type) {
		super();
		this.context = context;
		this.intent = intent;
		this.type = type;
	}

	@Override
	public void onSelected(final byte cmdID) {
		IntentRouter.startIntent(context, intent, type);
	}

	@Override
	public void onDismissed(final byte cmdID) {
	}

}
