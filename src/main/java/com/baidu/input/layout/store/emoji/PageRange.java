package com.baidu.input.layout.store.emoji;

//each range contains startIndex and endIndex
public class PageRange {
	/**
	 * Indices into EmojiPageData.symbols; renderPage treats endIndex as inclusive.
	 */
	public int startIndex;
	public int endIndex;
	public PageRange() {
		startIndex = 0;
		endIndex = 0;
	}
}
