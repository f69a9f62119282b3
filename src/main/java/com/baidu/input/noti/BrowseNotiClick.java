/*
 * Click that opens the "url" from the click JSON, trying the listed browser packages in turn and
 * falling back to IntentRouter.openWebBrowse. Both setup methods read the keys that toJson writes,
 * so a saved click restores with the same url and list.
 */
package com.baidu.input.noti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseNotiClick extends AbsNotiClick {
	private String url;
	private String[] browsers;

	public BrowseNotiClick() {
		super(NotiClickAction.BROWSE);
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		if (click != null) {
			url = click.optString("url");
			JSONArray jsonArr = click.optJSONArray("browsers");
			// An absent or empty array leaves browsers as it was, which is null on a new click.
			if (jsonArr != null && jsonArr.length() > 0) {
				browsers = new String[jsonArr.length()];
				for (int i = 0; i < browsers.length; i++) {
					browsers[i] = jsonArr.optString(i);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		if (json != null) {
			json.put("url", url);
			if (browsers != null && browsers.length > 0) {
				JSONArray jsonArr = new JSONArray();
				for (String pkn : browsers) {
					jsonArr.put(pkn);
				}
				json.put("browsers", jsonArr);
			}
		}
		return json;
	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (click != null) {
			url = click.optString("url");
			JSONArray jsonArr = click.optJSONArray("browsers");
			if (jsonArr != null && jsonArr.length() > 0) {
				browsers = new String[jsonArr.length()];
				for (int i = 0; i < browsers.length; i++) {
					browsers[i] = jsonArr.optString(i);
				}
			}
		}
	}

	@Override
	public boolean reportAction(int channel) {
		boolean ret = super.reportAction(channel);
		if (!ret) {
			if (TextUtils.isEmpty(url))
				return false;

			Context context = GlobalState.getContext();
			Intent intent = buildViewIntent(url);
			// One intent is reused, so each attempt replaces the previous package. With ["a", own
			// package, "b"], only "a" is tried before the web fallback runs.
			if (browsers != null && browsers.length > 0) {
				// Try the listed browsers in order, stopping at our own package.
				for (String pkn : browsers) {
					if (context.getPackageName().equals(pkn))
						break;

					ret = applyPackage(intent, pkn);
					if (ret) {
						break;
					}
				}
			} else {
				// With no list the intent carries no package, and the system picks any handler for
				// the URL.
				ret = applyPackage(intent, null);
			}
			if (!ret) {
				IntentRouter.openWebBrowse(context, url, null, 4, 0);
			}
			// The fallback's result is ignored, so this path always reports true.
			ret = true;
		}
		return ret;

	}

	/**
	 * An empty or null name leaves any package set by an earlier attempt on the intent.
	 */
	private boolean applyPackage(Intent intent, String pkn) {
		if (!TextUtils.isEmpty(pkn)) {
			intent.setPackage(pkn);
		}
		return IntentRouter.startIntent(GlobalState.getContext(), intent, (byte) 30);
	}

	@SuppressLint("InlinedApi")
	private Intent buildViewIntent(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and FLAG_ACTIVITY_CLEAR_TASK from API
		// 11, which matches these greater-than checks; CLEAR_TASK needs NEW_TASK, and NEW_TASK is
		// added on every version.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
