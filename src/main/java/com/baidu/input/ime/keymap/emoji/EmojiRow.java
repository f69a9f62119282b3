package com.baidu.input.ime.keymap.emoji;

/**
 * One page of cells as the emoji board draws it. pageIndex is -1 while the row shows no page.
 */
public abstract class EmojiRow {
	private EmojiCell[] cells;
	private int pageIndex = -1;

	protected EmojiRow(EmojiCell[] cells) {
		this.cells = cells;
	}

	public EmojiCell[] getCells() {
		return cells;
	}

	public void setCells(EmojiCell[] cells) {
		this.cells = cells;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Drops what each cell shows; the cells and their rects stay.
	 */
	public void clear() {
		if (cells == null) {
			return;
		}
		for (EmojiCell cell : cells) {
			if (cell != null) {
				cell.reset();
			}
		}
	}
}
