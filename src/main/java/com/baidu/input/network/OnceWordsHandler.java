/*
 * Fetches a list of phrases from an optional caller URL. The strings in the reply's "once" array
 * go to the listener under net code 17, or null goes when the reply is not JSON or lacks that
 * array.
 */
package com.baidu.input.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnceWordsHandler extends AbsLinkHandler {

	public OnceWordsHandler(INetListener listener, String url) {
		super(listener);
		netCode = 17;
		if (!TextUtils.isEmpty(url)) {
			strUrl = url;
		}
	}

	@Override
	protected final void analyseResults(byte[] rcvBuf)
			throws JSONException {
		// Without a listener the reply is not parsed at all.
		if (listener != null) {
			String jsonStr = new String(rcvBuf);
			JSONArray jsArray = null;
			try {
				JSONObject jsObj = new JSONObject(
						jsonStr);
				jsArray = jsObj.getJSONArray("once");
			} catch (Exception e) {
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
