/*
 * Contract for providers: loadFromIntent prepares targets, getCount and getTarget expose them, and
 * share launches one and reports through the callback.
 */
package com.baidu;

import android.content.Intent;

public interface ShareProvider {
	
	boolean loadFromIntent(Intent intent);
	
	int getType();
	
	int getCount();

	ShareTarget getTarget(int index);

	void share(ShareTarget target, ShareCallback callback);
}
