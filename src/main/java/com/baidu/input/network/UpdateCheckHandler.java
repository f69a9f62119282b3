/*
 * Checks for an update at a caller-given base URL with auto_check=action appended. File size,
 * download link, token and name from the JSON reply go to the listener under net code 72.
 */
package com.baidu.input.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckHandler
		extends AbsLinkHandler {
	public UpdateCheckHandler(INetListener listener,
			String strBase, int action) {
		super(listener);
		netCode = 72;
		if (strBase != null) {
			StringBuilder builder = new StringBuilder(strBase);
			// Picks the separator: nothing if the base already ends in ? or &, & if it already has
			// a query, else ?; e.g. "a?x=1" with action 2 becomes "a?x=1&auto_check=2".
			if (!strBase.endsWith("?") && !strBase.endsWith("&")) {
				int index = strBase.indexOf('?');
				if (index >= 0) {
					builder.append('&');
				} else {
					builder.append('?');
				}
			}
			strUrl = builder.append("auto_check=")
					.append(action).toString();
		} // end if
	} // end UpdateCheckHandler()

	@Override
	protected final void analyseResults(byte[] rcvBuf)
			throws JSONException {
		if (listener != null) {
			String jsonStr = new String(rcvBuf);
			JSONObject jsonObj =
					new JSONObject(jsonStr);
			String[] verInfos = new String[] {
					jsonObj.optString("filesize"),
					jsonObj.optString("dlink"),
					jsonObj.optString("token"),
					jsonObj.optString("name") };
			listener.toUI(netCode, verInfos);
		} // end if
	} // end analyseResults()

} // end UpdateCheckHandler
