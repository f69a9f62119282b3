/*
 * BaseShareHandler variant that reads the emoji_share list and replaces the incoming Intent with a
 * new plain-text SEND Intent before sharing.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;

@Deprecated
final class EmojiShareHandler extends BaseShareHandler {
	EmojiShareHandler(Context context,int from){
		super(context, from);
	}
	
	@Override
	protected String getConfigKey(){
		return "emoji_share";
	}
	
	@Override
	protected boolean parseIntent(Intent intent) {
		this.shareIntent = buildEmojiIntent(intent);
		return this.shareIntent != null;
	}
	
	/**
	 * The three per-target extras are copied only when all three exist; content, if present, fills
	 * EXTRA_TEXT and sms_body. A new Intent is always returned, so parseIntent succeeds for any
	 * non-null input.
	 */
	private Intent buildEmojiIntent(Intent intent) {
		String contentString = intent.getStringExtra("content");
		String emojiQQ = intent.getStringExtra("emojiQQ");
		String emojiWeixin = intent.getStringExtra("emojiWeixin");
		String emojiSms = intent.getStringExtra("emojiSms");
		Intent cobventIntent = new Intent();
		cobventIntent.setAction("android.intent.action.SEND");
		cobventIntent.setType("text/plain");
		
		if ((emojiWeixin != null) && (emojiQQ != null) && (emojiSms != null)) {
			cobventIntent.putExtra("emojiQQ", emojiQQ);
			cobventIntent.putExtra("emojiWeixin", emojiWeixin);
			cobventIntent.putExtra("emojiSms", emojiSms);
		}
		if (contentString != null) {
			cobventIntent.putExtra(Intent.EXTRA_TEXT, contentString);
			cobventIntent.putExtra("sms_body", contentString);
		}
		return cobventIntent;
	}
}
