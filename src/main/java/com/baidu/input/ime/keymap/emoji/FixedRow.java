package com.baidu.input.ime.keymap.emoji;

/**
 * A page of the uniform grid: its cells are reused and refilled for whichever page it shows.
 */
public class FixedRow extends EmojiRow {
	public FixedRow(EmojiCell[] cells) {
		super(cells);
	}
}
