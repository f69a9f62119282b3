/*
 * Turns a remote-scheme URI into an app action: the path picks the action and the JSON in the
 * params query value supplies its arguments. The skin, emoji and web view paths launch through
 * IntentRouter and then finish the activity at once. The share path hands off to ShareController,
 * whose RouterShareListener finishes the activity when a result arrives. handleUri returns true
 * only when a known path was dispatched.
 */
package com.baidu.input;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.input.ime.event.ShareController;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scheme router to handle the schemes for the activity
 */
class SchemeRouter {
	private Context context;
	final ImeUserExperienceActivity activity;

	public SchemeRouter(ImeUserExperienceActivity activity, Context context) {
		this.activity = activity;
		// All launches use the application context; the activity reference serves only to finish
		// it, directly or through RouterShareListener.
		this.context = context.getApplicationContext();
	}

	public boolean handleUri(Uri uri) {
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();
		try {
			if ("remote".equals(scheme)) {
				if ("ime.example".equals(host)) {
					String params = uri.getQueryParameter("params");
					// Every path needs params, so without them nothing is dispatched.
					if (params == null) {
						return false;
					}

					// handle different paths
					if ("/openSkinDetail".equals(path)) { // open
																		// skin
																		// detail
						JSONObject json = new JSONObject(params);
						// optInt and optString fall back to 0 and an empty string for missing
						// fields instead of throwing.
						int skinType = json.optInt("skin_type");
						int skinId = json.optInt("skin_id");
						String skinToken = json.optString("skin_token");

						Bundle extras = new Bundle();
						extras.putInt("skin_type", skinType);
						extras.putInt("skin_id", skinId);
						extras.putString("skin_token", skinToken);
						IntentRouter.openMainActivity(context,
								0, 1, extras);

						activity.finish();
						return true;
					} else if ("/openEmojiDetail".equals(path)) { // open
																				// emoji
																				// detail
						JSONObject json = new JSONObject(params);
						String uid = json.optString("uid");
						// Type defaults to -1, so a missing type, like any value other than 0 or
						// 1, launches nothing yet still finishes and returns true.
						int type = json.optInt("type", -1);

						if (!TextUtils.isEmpty(uid)) {
							if (type == 0) {
								IntentRouter
										.launchByType(context,
												(byte) 59,
												uid);
							} else if (type == 1) {
								IntentRouter
										.launchByType(
												context,
												(byte) 77,
												uid);
							}
						}

						activity.finish();
						return true;
					} else if ("/openWebView".equals(path)) { // open
																			// webview
						JSONObject json = new JSONObject(params);
						String url = json.optString("url");
						String title = json.optString("name");
						int interactive = json.optInt("id");

						IntentRouter.openWebBrowse(context, url, title, 0,
								interactive);
						activity.finish();
						return true;
					} else if ("/share".equals(path)) { // share
																	// event
						new ShareController(context, 0 ,new RouterShareListener(this))
								.handle(params,null);
						// The activity is not finished here; the listener finishes it once the
						// share reports a result.
						return true;
					}
				}
			}
		} catch (JSONException e) {
			// nothing do here
		}
		// Reached for an unknown scheme, host or path, and after malformed params JSON.
		return false;
	}

}
