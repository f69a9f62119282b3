/*
 * Receives the result of ShareProvider.share, together with the provider and the target that was
 * tried.
 */
package com.baidu;

public interface ShareCallback {
	void onShared(ShareProvider provider, ShareTarget target, boolean isSuccess);
}
