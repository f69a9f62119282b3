/*
 * Fetches a list of sayings and passes them to the listener under net code 17. Two reply shapes
 * are accepted: an object with data.wise, or a top-level array whose second element is the list.
 */
package com.baidu.input.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WiseWordsHandler extends AbsLinkHandler {

	public WiseWordsHandler(INetListener listener, String url) {
		super(listener);
		netCode = 17;
		if (!TextUtils.isEmpty(url)) {
			strUrl = url;
		}
	}

	@Override
	protected final void analyseResults(byte[] rcvBuf)
			throws JSONException {
		if (listener != null) {
			String jsonStr = new String(rcvBuf);
			JSONArray jsArray = null;
			try {
				JSONObject jsObj = new JSONObject(
						jsonStr);
				jsArray = jsObj.getJSONObject("data")
						.getJSONArray("wise");
			} catch (Exception e) {
				// This fallback runs when the object form fails; an array with fewer than two
				// elements, or non-JSON text, leaves jsArray null, and the listener gets null.
				try {
					JSONArray jsArr = new JSONArray(
							jsonStr);
					if (jsArr.length() >= 2) {
						jsArray = jsArr.getJSONArray(1);
					}
				} catch (Exception e2) {
				}
			}

			if (jsArray == null) {
				listener.toUI(netCode, null);
			} else {
				String[] strArr = new String[jsArray
						.length()];
				for (int i = 0; i < strArr.length; i++) {
					strArr[i] = jsArray.getString(i);
				}
				listener.toUI(netCode, strArr);
			}
		}
	}
}
