/*
 * Maps a numeric share type to a concrete provider bound to the stored context.
 */
package com.baidu;

import android.content.Context;

public class ShareProviderFactory {

	private Context context;

	public ShareProviderFactory(Context context) {
		this.context = context;
	}

	/**
	 * Types 5 and 6 share one handler and unknown types get BaseShareHandler; type is passed as
	 * the caller, which loadFromIntent later overwrites with the intent's caller byte.
	 */
	public ShareProvider createProvider(int type) {
		AbstractShareProvider provider = null;
		switch (type) {
		case 1:
			provider = new WiseShareHandler(context, type);
			break;
		case 2:
			provider = new EmojiShareHandler(context, type);
			break;
		case 5:
		case 6:
			provider = new EventShareHandler(context, type);
			break;
		case 7:
			provider = new DefaultShareHandler(context, type);
			break;
		case 8:
			provider = new CommonShareProvider(context, type);
			break;
		default:
			provider = new BaseShareHandler(context, type);
			break;
		}
		return provider;
	}
}
