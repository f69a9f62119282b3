/*
 * Requests a short URL for mUrl by posting it as url= to the caller's service URL. The returned
 * tinyurl is reported together with the caller's tag under net code 18.
 */
package com.baidu.input.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class TinyUrlHandler extends AbsLinkHandler {

	private String mUrl;
	private String tag;

	public TinyUrlHandler(INetListener listener, String strUrl, String mUrl,
			String tag) {
		super(listener);
		netCode = 18;
		// Both URLs must be non-empty; otherwise mUrl and tag stay null.
		if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(strUrl)) {
			this.strUrl = strUrl;
			// !!!!!! 主要是这里：request中的参数通过getOutput来传
			this.mUrl = mUrl;
			this.tag = tag;
		}
	}

	@Override
	protected byte[] getOutput() {
		String p = "url=" + mUrl;
		return p.getBytes();
	}

	@Override
	protected final void analyseResults(byte[] rcvBuf) {
		if (listener != null && rcvBuf != null) {
			try {
				String jsonStr = new String(rcvBuf, "UTF-8");
				JSONObject jsObj = new JSONObject(
						jsonStr);
				// Only status 0 with a tinyurl key reaches the listener; other replies, bad JSON
				// and decoding errors produce no callback.
				if (jsObj.has("status") && jsObj.getInt("status") == 0) {
					if (jsObj.has("tinyurl")) {
						listener.toUI(netCode, new String[] {
								jsObj.getString("tinyurl"), tag });
					}
				}
			} catch (UnsupportedEncodingException e) {
			} catch (Exception e) {
			}
		}
	}

}
