package com.baidu.input.search;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.input.pub.GlobalState;

/**
 * How the search key searches: whether one of the apps the server names for searching is on
 * hand, and whether the browser app is recent enough to take links.
 */
public class SearchConfig {
	private static final String BROWSER = "com.baidu.browser.apps";
	/** The first browser version that opens links handed to it. */
	private static final int BROWSER_MIN_VERSION = 19;

	/** Without apps for searching, the search key opens the search page empty. */
	public static boolean useWebSearch() {
		return SearchHelper.getAppCount(GlobalState.getAppContext()) == 0;
	}

	/** An app takes the whole text of the editor; the search page takes its first 20 characters. */
	public static boolean isFullQuery(Context context) {
		return SearchHelper.getAppCount(context) > 0;
	}

	/** Whether the browser app is installed, and with checkVersion whether it is recent enough. */
	public static boolean isBrowserReady(Context context, boolean checkVersion) {
		PackageInfo pi = GlobalState.getPackageInfo(BROWSER, 0);
		return pi != null && (!checkVersion || pi.versionCode >= BROWSER_MIN_VERSION);
	}
}
