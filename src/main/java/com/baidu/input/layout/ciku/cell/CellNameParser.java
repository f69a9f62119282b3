/*
 * Collects the name of each entry in cellinfo.celllist as search suggestions for the page
 * CellContainerView.hintSearch feeds. Without cellinfo, parse returns true and names stays as it
 * was; malformed JSON or a missing celllist returns false.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.input.layout.widget.SuggestionResult;

import org.json.JSONArray;
import org.json.JSONObject;

class CellNameParser implements SuggestionResult {

	private String[] names;

	@Override
	public String[] getItems() {
		return names;
	}

	@Override
	public boolean parse(String json) {
		boolean ret = false;
		try {
			JSONObject root = new JSONObject(json);
			JSONObject cellObj = root.optJSONObject("cellinfo");
			if (cellObj != null) {
				JSONArray array = cellObj.optJSONArray("celllist");
				int len = array.length();
				names = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.optJSONObject(i);
					String name = obj.optString("name");
					names[i] = name;
				}
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}
}
