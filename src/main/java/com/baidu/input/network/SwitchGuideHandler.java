/*
 * Fetches a switch-guide configuration, stores it in SwitchGuideHelper's preferences and may post
 * one notification that opens either the update screen or the main settings screen. analyseResults
 * first writes every field of the JSON reply. Inside a do/while(false) block, whose breaks jump
 * straight to the final commit, it then checks timing and flags before building the PendingIntent.
 * The preference keys first, firstTime and showTime carry the schedule from one reply to the next.
 */
package com.baidu.input.network;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.switchguide.SwitchGuideHelper;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeUpdateActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchGuideHandler extends AbsLinkHandler {
	private Context appContext;
	
	public SwitchGuideHandler(INetListener listener, Context context) {
		super(listener);
		strUrl = ResourceStrings.uriFormats[59];
		this.appContext = context;
		netCode = 111;
	}

	@Override
	protected final void analyseResults(byte[] bytes)
			throws UnsupportedEncodingException, JSONException {
		// The reply is decoded as UTF-8. optString yields an empty string for absent keys, so the
		// null checks below pass and a nonzero file_size decides which branch runs.
		JSONObject jsobj = new JSONObject(new String(bytes, "utf-8"));
		if (jsobj != null) {
			String url = jsobj.optString("file");
			String md5 = jsobj.optString("file_md5");
			int size = jsobj.optInt("file_size");
			String dversion = jsobj.optString("version_name");
			String dsummary = jsobj.optString("content");
			SharedPreferences sp = SwitchGuideHelper.getPreferences(appContext);
			SharedPreferences.Editor editor = sp.edit();
			if (dversion != null && dsummary != null && url != null && md5 != null && size != 0) {
				String title1 = jsobj.optString("title1");
				String text1 = jsobj.optString("text1");
				String title2 = jsobj.optString("title2");
				String text2 = jsobj.optString("text2");
				boolean switching = jsobj.optBoolean("switching");
				boolean dload = jsobj.optBoolean("dload");
				long period = jsobj.optLong("period");
				long rperiod = jsobj.optLong("rperiod");
				boolean is_now = jsobj.optBoolean("is_now");
				boolean switchguide = jsobj.optBoolean("switchguide");
				editor.putString("title1", title1);
				editor.putString("text1", text1);
				editor.putString("title2", title2);
				editor.putString("text2", text2);
				editor.putBoolean("switching", switching);
				editor.putBoolean("dload", dload);
				editor.putLong("period", period);
				editor.putLong("rperiod", rperiod);
				editor.putBoolean("is_now", is_now);
				editor.putBoolean("switchguide", switchguide);
				editor.putString("url", url);
				editor.putString("md5", md5);
				editor.putInt("size", size);
				editor.putString("dversion", dversion);
				editor.putString("dsummary", dsummary);
				// Committing here persists the config even when no notification follows, and the
				// reads from sp below see it.
				editor.commit();
				do {
					if (switchguide) {
						int first = sp.getInt("first", 1);
						long currTime = System.currentTimeMillis();
						long showTime = sp.getLong("showTime", -1L);
						long firstTime = sp.getLong("firstTime", currTime);
						// If firstTime was never stored it defaults to now, so the one-day rule
						// cannot fire on that call. For the repeat rule with period 6, 3600 * 6 *
						// 1000 = 21,600,000 ms must have passed since showTime.
						if (is_now || (first == 0 && currTime - firstTime >= 24 * 60 * 60 * 1000)) {
							// show immediately, or one day after the first request
						} else if(showTime != -1L && first == 1 && (currTime - showTime) >= 3600 * period * 1000){
							// repeat once the configured period (in hours) has passed
						} else {
							break;
						}
						// A first or forced showing uses title1 with text1. Otherwise a coin flip
						// picks either title1 with text1 or title2 with text2.
						if (first == 0 || is_now) {
							text2 = text1;
						} else if (((int)(Math.random() * 100)) % 2 == 0){
							text2 = text1;
						} else {
							title1 = title2;
						}
						Intent intent = null;
						// dload takes precedence over switching; with neither set, nothing is
						// shown and showTime stays unchanged.
						if (dload) {
							intent = new Intent(appContext, ImeUpdateActivity.class);
							intent.putExtra("type", (byte) 24);
						} else if(switching) {
							intent = new Intent(appContext, ImeMainConfigActivity.class);
						} else {
							break;
						}
						PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, 0); 
						com.baidu.input.pub.NotificationHelper.showNotification(0, title1, text2, true, pi);
						// Recording showTime restarts the period clock. Clearing is_now keeps a
						// forced showing from repeating on the next reply.
						editor.putLong("showTime", currTime);
						if (first == 0) {
							editor.putInt("first", 1);
						}
						editor.putBoolean("is_now", false);
						}
				} while (false);
				editor.commit();
			} else {
				// A reply without file data makes now the reference time for the one-day rule.
				editor.putLong("firstTime", System.currentTimeMillis());
				editor.putBoolean("is_now", false);
				editor.commit();
			}
		}
	}
}
