/*
 * Creates one DownloadManagerImpl on the first call and returns that same instance afterwards;
 * version is ignored and later contexts are not used.
 */
package com.baidu;

import android.content.Context;

public class DownloadManagerFactory {

	private static DownloadManagerImpl instance = null;

	public static synchronized DownloadManager getInstance(String version,
			Context context) {
		if (instance == null) {
			instance = new DownloadManagerImpl(context);
		}
		return instance;
	}
}
