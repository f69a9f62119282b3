package com.baidu.input.pub;

import android.view.inputmethod.EditorInfo;

import java.util.Map;

/**
 * 下载的颜文字包：包编号到各条颜文字的映射。候选的 value 是包编号，index 是条目序号。
 */
public final class SymbolStore {

	private final Map<String, String[]>	packages;

	public SymbolStore(Map<String, String[]> packages) {
		this.packages = packages;
	}

	public final int getCount(String id) {
		String[] items = packages.get(id);
		return items == null ? 0 : items.length;
	}

	/** The entry's code for the engine, its position counted from 1; '\0' when there is none. */
	public final char getCode(String id, int index) {
		return index >= 0 && index < getCount(id) ? (char) (index + 1) : '\0';
	}

	/** The text to commit for the entry; the same in every editor. */
	public final String convert(String id, int index, EditorInfo editor) {
		return index >= 0 && index < getCount(id) ? packages.get(id)[index] : "";
	}
}
