/*
 * Parses a suggestion reply: the strings in the suglist array become getItems. parse returns true
 * for any valid JSON object, even one without suglist, and then the items keep their earlier
 * value, which is null for a new parser.
 */
package com.baidu.input.theme;

import com.baidu.input.layout.widget.SuggestionResult;

import org.json.JSONArray;
import org.json.JSONObject;

class SuggestionParser implements SuggestionResult {
	private String[] suggestions;

	@Override
	public String[] getItems() {
		return suggestions;
	}

	@Override
	public boolean parse(String s) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(s);
			JSONArray array = json.optJSONArray("suglist");
			if (array != null) {
				int len = array.length();
				suggestions = new String[len];
				for (int i = 0; i < len; i++) {
					suggestions[i] = array.get(i).toString();
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
