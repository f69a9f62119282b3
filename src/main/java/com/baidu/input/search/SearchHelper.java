package com.baidu.input.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Search with an app: the server's "search_with_app" settings name the apps that may take a
 * search (by priority, each with a version range and the intent fields to start it) and the
 * editors where searching is off. NotiSyncConfig fills the lists and writes them to search_box.txt
 * and search_box_not_app.txt; they are read back from there when the process starts without them.
 */
public class SearchHelper {
	public static String[] blackList;
	public static ArrayList<String> appNames;
	public static ArrayList<Integer> minVersions;
	public static ArrayList<Integer> maxVersions;
	public static ArrayList<HashMap<String, String>> intentParams;

	/** Stands in a configured intent value for the text searched. */
	private static final String PARAM_MARK = "**";

	private static String getDir() {
		return GlobalState.sysFilePath + ResourceStrings.dirNames[98];
	}

	/**
	 * Reads the lists NotiSyncConfig saved: blocks of "pkg,", "minVer," and "maxVer," lines, then
	 * "key,value" intent lines, each block ended by "*"; and the black list's count line then one
	 * package a line.
	 */
	private static void load() {
		if (appNames == null) {
			String[] lines = PubFileUtil.readTextFile(getDir() + "search_box.txt");
			if (lines != null) {
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<Integer> mins = new ArrayList<Integer>();
				ArrayList<Integer> maxs = new ArrayList<Integer>();
				ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> block = new HashMap<String, String>();
				for (String line : lines) {
					line = line.trim();
					int comma = line.indexOf(',');
					if ("*".equals(line)) {
						params.add(block);
						block = new HashMap<String, String>();
					} else if (comma > 0) {
						String key = line.substring(0, comma);
						String value = line.substring(comma + 1);
						if ("pkg".equals(key)) {
							names.add(value);
						} else if ("minVer".equals(key)) {
							mins.add(parseInt(value));
						} else if ("maxVer".equals(key)) {
							maxs.add(parseInt(value));
						} else {
							block.put(key, value);
						}
					}
				}
				if (names.size() == mins.size() && names.size() == maxs.size()
						&& names.size() == params.size()) {
					appNames = names;
					minVersions = mins;
					maxVersions = maxs;
					intentParams = params;
				}
			}
		}
		if (blackList == null) {
			String[] lines = PubFileUtil.readTextFile(getDir() + "search_box_not_app.txt");
			if (lines != null && lines.length > 1) {
				blackList = new String[lines.length - 1];
				for (int i = 1; i < lines.length; i++) {
					blackList[i - 1] = lines[i].trim();
				}
			}
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether app i is installed in its version range; a max of 0 or less sets no upper bound. */
	private static boolean isUsable(int i) {
		PackageInfo pi = GlobalState.getPackageInfo(appNames.get(i), 0);
		if (pi == null) {
			return false;
		}
		int max = maxVersions.get(i);
		return pi.versionCode >= minVersions.get(i) && (max <= 0 || pi.versionCode <= max);
	}

	/** The first usable app in priority order, or -1. */
	private static int findApp() {
		if (appNames != null) {
			for (int i = 0; i < appNames.size(); i++) {
				if (isUsable(i)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** How many of the configured apps are usable. */
	public static int getAppCount(Context context) {
		load();
		int count = 0;
		if (appNames != null) {
			for (int i = 0; i < appNames.size(); i++) {
				if (isUsable(i)) {
					count++;
				}
			}
		}
		return count;
	}

	/** Whether a search can go to an app; reload reads the saved lists first when they are missing. */
	public static boolean isSearchAvailable(Context context, boolean reload) {
		if (reload) {
			load();
		}
		return findApp() >= 0;
	}

	/** Whether the editor in use is one where searching is off. */
	public static boolean isSearchDisabled(Context context) {
		load();
		EditorInfo info = GlobalState.imeService == null ? null
				: GlobalState.imeService.getCurrentInputEditorInfo();
		if (blackList == null || info == null || info.packageName == null) {
			return false;
		}
		for (String name : blackList) {
			if (info.packageName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The intent that hands param to the first usable app, built from its configured fields:
	 * "action", "class" and "data" set those parts, any other key becomes an extra, and "**" in a
	 * value stands for param. Without search the app only gets the text to show. Returns intent
	 * unchanged when no app is usable.
	 */
	public static Intent buildSearchIntent(Intent intent, String param, boolean search) {
		int app = findApp();
		if (app < 0) {
			return intent;
		}
		String text = param == null ? "" : param;
		String pkg = appNames.get(app);
		Intent result = new Intent();
		result.setPackage(pkg);
		for (Map.Entry<String, String> e : intentParams.get(app).entrySet()) {
			String value = e.getValue().replace(PARAM_MARK, text);
			if ("action".equals(e.getKey())) {
				result.setAction(value);
			} else if ("class".equals(e.getKey())) {
				result.setClassName(pkg, value);
			} else if ("data".equals(e.getKey())) {
				result.setData(Uri.parse(e.getValue().replace(PARAM_MARK, Uri.encode(text))));
			} else {
				result.putExtra(e.getKey(), value);
			}
		}
		result.putExtra("no_search", !search);
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return result;
	}
}
