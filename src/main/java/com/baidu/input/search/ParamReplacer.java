package com.baidu.input.search;

/**
 * Sets query parameters of a url: each name's value is replaced where the url has it, and the
 * pair is put first in the query where it has not.
 */
public class ParamReplacer {
	private final String[] names;
	private final String[] values;

	public ParamReplacer(String[] names, String[] values) {
		this.names = names;
		this.values = values;
	}

	public String replace(String url) {
		for (int i = 0; i < names.length; i++) {
			url = replace(url, names[i], values[i] == null ? "" : values[i]);
		}
		return url;
	}

	private static String replace(String url, String name, String value) {
		int query = url.indexOf('?');
		if (query >= 0) {
			for (String sep : new String[] { "?", "&" }) {
				int pos = url.indexOf(sep + name + "=", query);
				if (pos >= 0) {
					int start = pos + sep.length() + name.length() + 1;
					int end = url.indexOf('&', start);
					return url.substring(0, start) + value + (end < 0 ? "" : url.substring(end));
				}
			}
		}
		if (query < 0) {
			return url + "?" + name + "=" + value;
		}
		// In front of the other parameters, so that a keyword slot at the end stays last.
		return url.substring(0, query + 1) + name + "=" + value
				+ (query + 1 < url.length() ? "&" + url.substring(query + 1) : "");
	}
}
