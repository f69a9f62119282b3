/*
 * Pairs a cell with its input index so the layout can sort cells and still map positions back.
 * Larger areas sort first, and equal areas keep input order.
 */
package com.baidu.input.ime.keymap.emoji;

class IndexedCell implements CellSpec, Comparable<IndexedCell> {
	public IndexedCell(EmojiPageLayout owner, int index, EmojiCell cell) {
		this.owner = owner;
		this.index = index;
		this.cell = cell;
	}

	final int index;
	final EmojiCell cell;
	final EmojiPageLayout owner;

	@Override
	public CellType getCellType() {
		return cell.getCellType();
	}

	public int compareBySize(IndexedCell rhs) {
		CellType cellType = getCellType();
		CellType rhsType = rhs.getCellType();
		int result = rhsType.getArea() - cellType.getArea();

		if (result == 0) {
			// The tie-break on input index keeps the sort stable in effect.
			result = index - rhs.index;
		}

		return result;
	}

	@Override
	public int compareTo(IndexedCell another) {
		return compareBySize(another);
	}
}
