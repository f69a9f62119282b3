/*
 * Sorts cells by ascending position-type index, then by descending cell area, so the larger of two
 * cells with the same position type comes first.
 */
package com.baidu.input.ime.keymap.emoji;

import java.util.Comparator;

final class EmojiCellComparator implements Comparator<EmojiCell> {
	@Override
	public int compare(EmojiCell lhs, EmojiCell rhs) {
		return compareCells(lhs, rhs);
	}

	public int compareCells(EmojiCell lhs, EmojiCell rhs) {
		int result;
		PositionType lhsType = lhs.getPositionType();

		if (lhsType.getIndex() != rhs.getPositionType().getIndex()) {
			result = lhs.getPositionType().getIndex()
					- rhs.getPositionType().getIndex();
		} else {
			// The operands are reversed so larger areas sort first.
			result = rhs.getCellType().getArea() - lhs.getCellType().getArea();
		}

		return result;
	}
}
