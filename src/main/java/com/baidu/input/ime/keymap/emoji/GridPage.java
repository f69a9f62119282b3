package com.baidu.input.ime.keymap.emoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of cells, each at its grid position. A cell the layout gave no position does not stay on
 * the page: it joins the overflow, after any overflow passed in, so positions[i] always belongs to
 * getCells()[i].
 */
public class GridPage extends LayoutResult {
	private Position[] positions;
	private EmojiCell[] overflow;

	public GridPage(EmojiCell[] cells, Position[] positions) {
		this(cells, positions, null);
	}

	public GridPage(EmojiCell[] cells, Position[] positions, EmojiCell[] overflow) {
		super(null);
		List<EmojiCell> placed = new ArrayList<EmojiCell>();
		List<Position> placedAt = new ArrayList<Position>();
		List<EmojiCell> rest = new ArrayList<EmojiCell>();
		if (overflow != null) {
			rest.addAll(Arrays.asList(overflow));
		}
		for (int i = 0; cells != null && i < cells.length; i++) {
			if (positions != null && i < positions.length && positions[i] != null) {
				placed.add(cells[i]);
				placedAt.add(positions[i]);
			} else {
				rest.add(cells[i]);
			}
		}
		setCells(placed.toArray(new EmojiCell[placed.size()]));
		this.positions = placedAt.toArray(new Position[placedAt.size()]);
		this.overflow = rest.toArray(new EmojiCell[rest.size()]);
	}

	public Position[] getPositions() {
		return positions;
	}

	@Override
	public EmojiCell[] getOverflowCells() {
		return overflow;
	}
}
