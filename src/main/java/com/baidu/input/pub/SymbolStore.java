package com.baidu.input.pub;

import android.view.inputmethod.EditorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载的贴图包：包编号到各张贴图所上屏文字的映射。候选的 value 是包编号，index 是贴图序号。
 */
public final class SymbolStore {

	private final Map<String, String[]>	packages	= new ConcurrentHashMap<String, String[]>();

	/** Keeps the texts of a package as it is loaded, in the order of its pictures. */
	public final void put(String id, String[] texts) {
		packages.put(id, texts);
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
