/*
 * Handles a JSON reply carrying an "actime" value in seconds. The value is turned into
 * milliseconds and stored under setting key 44 with flag 23 set, and then the settings are saved.
 */
package com.baidu.input.network;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.GlobalState;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActiveTimeHandler
		extends AbsLinkHandler {
	public ActiveTimeHandler() {
		super(null);
		strUrl = ResourceStrings.uriFormats[9];
	}// end ActiveTimeHandler()

	@Override
	protected final void analyseResults(byte[] rcvBuf)
			throws UnsupportedEncodingException, JSONException {
		String jsonStr = new String(rcvBuf, "utf-8");
		JSONObject jsonObj = new JSONObject(jsonStr);
		if (jsonObj != null) {
			String activeTm =
					jsonObj.optString("actime");
			long secTime = 0l;
			if (activeTm != null) {
				try {
					secTime = Long.parseLong(activeTm);
					secTime *= 1000;
				} catch (Exception e) {
				}
			}
			// An absent, empty, non-numeric or zero actime leaves 0 here, so the current time is
			// stored instead; "1500" would store 1500000.
			if (secTime == 0l) {
				secTime = System.currentTimeMillis();
			}
			GlobalState.settings.setFlag(23, true);
			GlobalState.settings.toBytes((short) 44, secTime);
			GlobalState.settings.save(true);
		} // end if
	} // end analyseResults()
} // end ActiveTimeHandler
