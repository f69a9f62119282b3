/*
 * Holds a keyed, titled display entry and maps a view-mode key string to a mode number.
 */
package com.baidu.input.layout.store.emoji;

/**
 * 表情展示列表
 * 
 */
public class EmojiListDisplay {
	/**
	 * key
	 */
	public String key;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 类型
	 */
	public int type;
	public Object tag;

	/**
	 * 解析视图模式
	 * 
	 * @param key
	 * @return
	 */
	public static int parseViewMode(String key) {
		// Null, blank or "detail" gives 1, "list" gives 2, and any other text such as "grid" gives
		// 3.
		if ((key != null) && (key.trim().length() != 0) && (!"detail".equals(key))) {
			return "list".equals(key) ? 2 : 3;
		} else {
			return 1;
		}
	}
}
