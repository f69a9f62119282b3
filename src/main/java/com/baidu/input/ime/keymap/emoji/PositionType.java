package com.baidu.input.ime.keymap.emoji;

/**
 * Where a cell must sit among its page's cells. EmojiCellComparator sorts by ascending index, so
 * First cells come before Common ones and Last cells after them.
 */
public enum PositionType {
	First(0),
	Common(1),
	Last(2);

	private final int index;

	PositionType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
