/*
 * Holds the hot-word list shared by the list screen. parseResponse turns one page of JSON into
 * FreshWord and FreshWordAd entries appended to items, and a page-0 call resets the list and keeps
 * the raw JSON so that an identical reload can be detected. Ads are placed by their position in
 * the server array plus the running offset, so they keep their place among the words across pages.
 * loadFromFile reads a saved response and sends it through the same page-0 path.
 */
package com.baidu.input.layout.ciku;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CikuData {
	/**
	 * Number of hotlist entries consumed by earlier pages; it turns an in-page index into a
	 * list-wide index.
	 */
	private int offset = 0;
	public String topBaiduUrl;
	public ArrayList<Object> items = new ArrayList<Object>();
	public String cachedJson;

	/**
	 * Returns the version of the first FreshWord in items, skipping ads, or 0 when there is no
	 * word.
	 */
	public int getVersion() {
		for (int i = 0, j = items.size(); i < j; ++i) {
			Object obj = items.get(i);
			if (obj instanceof FreshWord)
				return ((FreshWord) obj).version;
		}

		return 0;
	}

	/**
	 * Returns -2 when page-0 JSON equals cachedJson, -1 when hotlist is missing or parsing throws,
	 * -3 when fewer than perPageCount entries arrive, and otherwise the entry count.
	 */
	public final int parseResponse(String json, int requestPage, int perPageCount) {
		try {
			if (requestPage == 0) {
				if (cachedJson != null && cachedJson.equals(json))
					return -2;
			}

			JSONObject jObj = new JSONObject(json);

			topBaiduUrl = jObj.optString("top_baidu_url");

			JSONArray array = jObj.optJSONArray("hotlist");
			if (array == null)
				return -1;

			// The reset happens only after hotlist is found, so a malformed reload leaves the
			// previous list in place.
			if (requestPage == 0) {
				items.clear();
				offset = 0;
				cachedJson = json;
			}

			JSONObject item;
			int count = array.length();
			ArrayList<FreshWord> words = new ArrayList<FreshWord>();
			ArrayList<FreshWordAd> ads = new ArrayList<FreshWordAd>();

			for (int i = 0; i < count; ++i) {
				item = array.getJSONObject(i);
				String pubType = item.optString("pub_item_type");
				if ("ad".equals(pubType)) {
					FreshWordAd ad = FreshWordAd.fromJson(item);
					if (ad == null)
						continue;

					// Example: with offset 9, an ad at i = 3 gets index 12.
					ad.index = offset + i;

					ads.add(ad);
				} else {
					words.add(FreshWord.fromJson(item));
				}
			}

			items.addAll(words);
			// Words are appended first, then each ad is inserted at its index; an index past the
			// end appends it instead.
			for (int i = 0, k = ads.size(); i < k; ++i) {
				FreshWordAd ad = ads.get(i);
				if (ad.index <= items.size())
					items.add(ad.index, ad);
				else
					items.add(ad);
			}

			offset += count;

			if (count < perPageCount)
				count = -3;

			return count;
		} catch (Exception e) {
			return -1;
		}
	}

	public final int loadFromFile(File file) {
		String json = readFile(file);
		return json == null ? -1 : parseResponse(json, 0, 0);
	}

	/**
	 * Returns null if reading fails, and the reader is closed in finally either way.
	 */
	private static String readFile(File file) {
		String text = null;
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			StringBuffer sb = new StringBuffer();
			char[] cbuf = new char[512];
			int ret = -1;
			while ((ret = fr.read(cbuf)) != -1)
				sb.append(cbuf, 0, ret);

			text = sb.toString();
		} catch (IOException e) {

		} finally {
			if (fr != null)
				try {
					fr.close();
				} catch (Exception e) {
				}

		}
		return text;
	}

}
