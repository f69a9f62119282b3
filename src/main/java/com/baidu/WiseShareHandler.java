/*
 * BaseShareHandler variant that reads the wise_share list and rebuilds the incoming Intent as
 * plain text that carries only the content extra.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;

@Deprecated
final class WiseShareHandler extends BaseShareHandler{
	WiseShareHandler(Context context,int from){
		super(context, from);
	}
	
	@Override
	protected String getConfigKey(){
		return "wise_share";
	}
	
	@Override
	protected boolean parseIntent(Intent intent) {
		this.shareIntent = buildWiseIntent(intent);
		return this.shareIntent != null;
	}
	
	/**
	 * Always returns a new Intent, so parseIntent succeeds even without content, leaving the
	 * Intent with no text.
	 */
	private Intent buildWiseIntent(Intent intent) {
		String contentString = intent.getStringExtra("content");
		Intent cobventIntent = new Intent();
		cobventIntent.setAction("android.intent.action.SEND");
		cobventIntent.setType("text/plain");
		if (contentString != null) {
			cobventIntent.putExtra(Intent.EXTRA_TEXT, contentString);
			cobventIntent.putExtra("sms_body", contentString);
		}
		return cobventIntent;
	}
}
