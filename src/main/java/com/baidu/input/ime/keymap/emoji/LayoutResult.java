package com.baidu.input.ime.keymap.emoji;

/**
 * A laid-out page. Cells that found no room on it are handed back, and PageSplitter puts them at
 * the head of the cells still pending.
 */
public abstract class LayoutResult extends EmojiRow {
	protected LayoutResult(EmojiCell[] cells) {
		super(cells);
	}

	public abstract EmojiCell[] getOverflowCells();
}
