package com.baidu.input.ime.keymap.emoji;

/**
 * Lays out a page whose cells are sorted by position type (PageChunk sorts them). Cells go
 * row by row into the first free place, so a First cell takes the top-left corner. A Last cell
 * takes the last free place instead, and only on the final page: while more cells remain it is
 * left without a position, which hands it back to the splitter for a later page.
 */
public class SortedPageLayout implements Layout<EmojiCell> {
	private static final int SIZE = 4;

	private final boolean hasRemaining;
	private boolean[][] used;

	public SortedPageLayout(boolean hasRemaining) {
		this.hasRemaining = hasRemaining;
	}

	@Override
	public LayoutResult layout(EmojiCell[] cells) {
		if (cells == null || cells.length == 0) {
			return null;
		}
		used = new boolean[SIZE][SIZE];
		Position[] positions = new Position[cells.length];
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].getPositionType() != PositionType.Last) {
				positions[i] = place(cells[i].getCellType(), false);
			}
		}
		if (!hasRemaining) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i].getPositionType() == PositionType.Last) {
					positions[i] = place(cells[i].getCellType(), true);
				}
			}
		}
		return new GridPage(cells, positions);
	}

	/**
	 * Scans row by row, forward or from the bottom-right backward, marks the first free fit as used
	 * and returns its top-left square, or null when the cell fits nowhere.
	 */
	private Position place(CellType type, boolean fromEnd) {
		for (int n = 0; n < SIZE * SIZE; n++) {
			int k = fromEnd ? SIZE * SIZE - 1 - n : n;
			int y = k / SIZE;
			int x = k % SIZE;
			if (fits(y, x, type)) {
				for (int dy = 0; dy < type.getRow(); dy++) {
					for (int dx = 0; dx < type.getCol(); dx++) {
						used[y + dy][x + dx] = true;
					}
				}
				return new Position(y, x);
			}
		}
		return null;
	}

	private boolean fits(int y, int x, CellType type) {
		if (y + type.getRow() > SIZE || x + type.getCol() > SIZE) {
			return false;
		}
		for (int dy = 0; dy < type.getRow(); dy++) {
			for (int dx = 0; dx < type.getCol(); dx++) {
				if (used[y + dy][x + dx]) {
					return false;
				}
			}
		}
		return true;
	}
}
