/*
 * Cache listener for the entries ApkDownloader.reportDownloaded stores per package. When the cache
 * reports an update for a package whose entry is still a TimestampHolder, it records counter 50061
 * and removes the entry.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.CacheListener;
import com.baidu.HistoryCounter;
import com.baidu.ResponseCache;
import com.baidu.TimestampHolder;
import com.baidu.Timestamped;

public final class SugPackageStateListener implements CacheListener {

	private static SugPackageStateListener instance;

	public static SugPackageStateListener getInstance() {
		if ( instance == null ) {
			instance = new SugPackageStateListener();
		}
		return instance;
	}


	@Override
	public void onUpdated(String packageName) {
		Timestamped tsHolder = ResponseCache.getInstance().get(packageName);
		// Removing the entry after counting stops further updates for the same package from being
		// counted until a new download stores another entry.
		if ( tsHolder != null && tsHolder instanceof TimestampHolder ) {
			HistoryCounter.getInstance().increment(50061, packageName);
			ResponseCache.getInstance().remove(packageName);
		}
	}
}
