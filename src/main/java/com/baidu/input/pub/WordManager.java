/*
 * Copies the given words into its own list; reset empties only that copy.
 */
package com.baidu.input.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户自造词的内存副本；清除用户数据时随之清空。
 */
public final class WordManager {

	private final List<String>	words	= new ArrayList<String>();

	public WordManager(List<String> words) {
		this.words.addAll(words);
	}

	public final void reset() {
		words.clear();
	}
}
