/*
 * Requests one page of the hot-word list. When a cached reply and an ETag both exist it sends
 * If-None-Match, and on success it decodes the body as UTF-8 and hands the listener the JSON and
 * page number, in the order CikuResponseTask reads args[0] and args[1].
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;

import java.io.UnsupportedEncodingException;

class WordListRequest extends TextResponseHandler {
	private int requestPage;

	public WordListRequest(INetListener listener, byte netCode,
			int requestPage, String url) {
		super(listener, netCode, url);
		this.requestPage = requestPage;
	}

	@Override
	protected String[][] getHeader() {
		// The header is sent only when both a cached reply and an ETag are present; otherwise no
		// extra header goes out.
		if (CikuListView.dataStore.cachedJson != null
				&& CikuListView.hotwordCache != null) {
			String[][] tmp = new String[1][2];
			tmp[0][0] = "If-None-Match";
			tmp[0][1] = CikuListView.hotwordCache;

			return tmp;
		}
		return null;
	}

	@Override
	protected void analyseResults(byte[] data) throws UnsupportedEncodingException {
		// The page number travels as text and is parsed back on the receiving side.
		String json = new String(data, "UTF-8");
		if (listener != null)
			listener.toUI(netCode, new String[] { json, String.valueOf(requestPage) });
	}
}
