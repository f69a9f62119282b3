/*
 * Places emoji cells on a 4x4 page and returns them as a GridPage. layout pairs each cell with its
 * input index and sorts the cells largest area first. It then places them greedily into fixed
 * anchor slots for each cell type, swaps equal-area blocks to rearrange them by input index, and
 * maps the positions back to input order. The grid and positions are instance state rebuilt on
 * each call, so calls on one instance must not overlap.
 */
package com.baidu.input.ime.keymap.emoji;

import java.util.Arrays;

public class EmojiPageLayout implements Layout<EmojiCell> {
	// Each entry holds a sorted cell index, Integer.MIN_VALUE when empty,
	// or Integer.MIN_VALUE + 1 when covered by a larger cell.
	private int[][] grid = new int[4][4];

	/**
	 * Anchor slots per cell type, in search order. 2x2 and 1x2 anchors sit only on even rows and
	 * columns, so the col + 1 and row + 1 reads elsewhere stay inside the 4x4 grid.
	 */
	private Position[] twoXTwoSlots;
	private Position[] oneXTwoSlots;
	private Position[] oneXOneSlots;

	/**
	 * positions holds sorted-order indexes until the end of layout, which remaps it to the
	 * caller's cell order.
	 */
	private EmojiCell[] cells;
	private Position[] positions;

	/**
	 * Rebuilt on every layout call; the slots use the same two-argument Position form that
	 * getCoveredPositions uses.
	 */
	private void initSlots() {
		twoXTwoSlots = new Position[4];
		oneXTwoSlots = new Position[8];
		oneXOneSlots = new Position[16];

		twoXTwoSlots[0] = new Position(0, 0);
		twoXTwoSlots[1] = new Position(0, 2);
		twoXTwoSlots[2] = new Position(2, 0);
		twoXTwoSlots[3] = new Position(2, 2);

		oneXTwoSlots[0] = new Position(0, 0);
		oneXTwoSlots[1] = new Position(0, 2);
		oneXTwoSlots[2] = new Position(1, 0);
		oneXTwoSlots[3] = new Position(1, 2);
		oneXTwoSlots[4] = new Position(2, 0);
		oneXTwoSlots[5] = new Position(2, 2);
		oneXTwoSlots[6] = new Position(3, 0);
		oneXTwoSlots[7] = new Position(3, 2);

		oneXOneSlots[0] = new Position(0, 0);
		oneXOneSlots[1] = new Position(0, 1);
		oneXOneSlots[2] = new Position(0, 2);
		oneXOneSlots[3] = new Position(0, 3);
		oneXOneSlots[4] = new Position(1, 0);
		oneXOneSlots[5] = new Position(1, 1);
		oneXOneSlots[6] = new Position(1, 2);
		oneXOneSlots[7] = new Position(1, 3);
		oneXOneSlots[8] = new Position(2, 0);
		oneXOneSlots[9] = new Position(2, 1);
		oneXOneSlots[10] = new Position(2, 2);
		oneXOneSlots[11] = new Position(2, 3);
		oneXOneSlots[12] = new Position(3, 0);
		oneXOneSlots[13] = new Position(3, 1);
		oneXOneSlots[14] = new Position(3, 2);
		oneXOneSlots[15] = new Position(3, 3);
	}

	/**
	 * Position's Y is the row and X is the column.
	 */
	private int getSlot(Position position) {
		int row = position.getY();
		int col = position.getX();

		return grid[row][col];
	}

	private void setSlot(Position position, int value) {
		int row = position.getY();
		int col = position.getX();

		grid[row][col] = value;
	}

	/**
	 * Returns every grid square a cell of this type would cover from the given anchor: one for
	 * 1x1, two on the same row for 1x2, and four for 2x2.
	 */
	private Position[] getCoveredPositions(Position position, CellType cellType) {
		Position[] result;

		switch (cellType) {
		case OneXTwo:
			result = new Position[] { position,
					new Position(position.getY(), position.getX() + 1) };
			break;
		case TwoXTwo:
			result = new Position[] {
					position,
					new Position(position.getY(), position.getX() + 1),
					new Position(position.getY() + 1, position.getX()),
					new Position(position.getY() + 1, position.getX() + 1) };
			break;
		default:
			result = new Position[] { position };
			break;
		}

		return result;
	}

	/**
	 * Types are visited largest first, and each type's slots in order. For the cell anchored at
	 * slot i, an earlier footprint whose anchor has a higher input index and which is filled
	 * exactly is traded with this cell. Then the later footprint, filled exactly, with the lowest
	 * input index below this cell's is traded in. The grid holds sorted indexes throughout.
	 */
	private void swapLargeCells(IndexedCell[] sortedCells) {
		Position[][] slots = new Position[][] { twoXTwoSlots, oneXTwoSlots,
				oneXOneSlots };
		CellType[] cellTypes = new CellType[] { CellType.TwoXTwo,
				CellType.OneXTwo, CellType.OneXOne };

		for (int n = 0; n < slots.length; n++) {
			Position[] slot = slots[n];
			CellType cellType = cellTypes[n];

			for (int i = 0; i < slot.length; i++) {
				Position position = slot[i];
				int idx = getSlot(position);

				// An empty anchor is treated as the end of this type's occupied slots.
				if (Integer.MIN_VALUE == idx) {
					break;
				}

				if (Integer.MIN_VALUE + 1 == idx) {
					continue;
				}

				int cellSlot = idx;
				IndexedCell iCell = sortedCells[idx];

				// Slots of this type can anchor smaller cells; only cells of the current type are
				// moved in this pass.
				if (cellType != iCell.getCellType()) {
					continue;
				}

				Position fitPosition = null;

				for (int k = 0; k < i; k++) {
					Position kPosition = slot[k];

					idx = getSlot(kPosition);

					if (Integer.MIN_VALUE == idx || Integer.MIN_VALUE + 1 == idx) {
						continue;
					}

					IndexedCell kCell = sortedCells[idx];

					if (kCell.index <= iCell.index) {
						continue;
					}

					Position[] coveredPositions = getCoveredPositions(
							kPosition, cellType);
					int area = 0;

					for (Position coveredPosition : coveredPositions) {
						idx = getSlot(coveredPosition);

						if (Integer.MIN_VALUE == idx || Integer.MIN_VALUE + 1 == idx) {
							continue;
						}

						IndexedCell cell = sortedCells[idx];

						area += cell.getCellType().getArea();
					}

					// The areas of the cells anchored inside the footprint must add up exactly to
					// this type's area. Otherwise a cell would straddle the block edge and could
					// not move with it.
					if (cellType.getArea() != area) {
						continue;
					}

					fitPosition = kPosition;
					break;
				}

				if (fitPosition != null) {
					Position[] src = getCoveredPositions(fitPosition, cellType);
					Position[] dest = getCoveredPositions(position, cellType);

					// Each covered square's anchored cell gets its mirrored square in the other
					// footprint before the grid values are swapped. Covered markers move with
					// their squares.
					for (int j = 0; j < src.length; j++) {
						idx = getSlot(src[j]);

						if (Integer.MIN_VALUE != idx && Integer.MIN_VALUE + 1 != idx) {
							positions[idx] = dest[j];
						}

						idx = getSlot(dest[j]);

						setSlot(dest[j], getSlot(src[j]));
						setSlot(src[j], idx);
					}

					// The moved cell's own positions entry is set last, because the loop updates
					// only cells found in the source footprint.
					positions[cellSlot] = fitPosition;
				} else {
					fitPosition = position;
				}

				Position swapPosition = null;
				IndexedCell fitCell = null;

				// Keeps the candidate with the smallest input index that is still below this
				// cell's.
				for (int k = i + 1; k < slot.length; k++) {
					Position kPosition = slot[k];

					idx = getSlot(kPosition);

					if (Integer.MIN_VALUE == idx) {
						break;
					}

					if (Integer.MIN_VALUE + 1 == idx) {
						continue;
					}

					IndexedCell kCell = sortedCells[idx];

					if (kCell.index >= iCell.index) {
						continue;
					}

					if (fitCell != null && kCell.index >= fitCell.index) {
						continue;
					}

					Position[] coveredPositions = getCoveredPositions(
							kPosition, cellType);
					int area = 0;

					for (Position coveredPosition : coveredPositions) {
						idx = getSlot(coveredPosition);

						if (Integer.MIN_VALUE == idx || Integer.MIN_VALUE + 1 == idx) {
							continue;
						}

						IndexedCell cell = sortedCells[idx];

						area += cell.getCellType().getArea();
					}

					if (cellType.getArea() != area) {
						continue;
					}

					if (fitCell != null && kCell.index >= fitCell.index) {
						continue;
					}

					swapPosition = kPosition;
					fitCell = sortedCells[getSlot(kPosition)];
				}

				if (swapPosition == null) {
					continue;
				}

				Position[] src = getCoveredPositions(swapPosition, cellType);
				Position[] dest = getCoveredPositions(fitPosition, cellType);

				for (int j = 0; j < src.length; j++) {
					idx = getSlot(src[j]);

					if (Integer.MIN_VALUE != idx && Integer.MIN_VALUE + 1 != idx) {
						positions[idx] = dest[j];
					}

					idx = getSlot(dest[j]);

					setSlot(dest[j], getSlot(src[j]));
					setSlot(src[j], idx);
				}

				positions[cellSlot] = swapPosition;
			}
		}
	}

	/**
	 * Cells arrive sorted largest first. Each search resumes from the last slot used by the same
	 * type, which is itself occupied and so skipped. With cells 2x2, 1x1, 1x1, the 2x2 takes (0,0)
	 * and covers (0,1), (1,0) and (1,1), so the 1x1s land at (0,2) and (0,3).
	 */
	private void placeFirstFit(CellSpec[] list) {
		Position lastOneXOne = null;
		Position lastOneXTwo = null;
		Position lastTwoXTwo = null;
		Position previousPosition = null;

		for (int i = 0; i < list.length; i++) {
			CellSpec spec = list[i];

			switch (spec.getCellType()) {
			case OneXTwo:
				previousPosition = lastOneXTwo;
				break;
			case TwoXTwo:
				previousPosition = lastTwoXTwo;
				break;
			case OneXOne:
				previousPosition = lastOneXOne;
				break;
			}

			Position position = findCandidate(previousPosition,
					spec.getCellType());

			// A cell that finds no free slot keeps a null position.
			if (position == null) {
				continue;
			}

			positions[i] = position;

			int row = position.getY();
			int col = position.getX();

			// The anchor holds the sorted index; the other squares the cell covers get the covered
			// marker.
			grid[row][col] = i;

			switch (spec.getCellType()) {
			case OneXTwo:
				grid[row][col + 1] = Integer.MIN_VALUE + 1;
				lastOneXTwo = position;
				break;
			case TwoXTwo:
				grid[row][col + 1] = Integer.MIN_VALUE + 1;
				grid[row + 1][col] = Integer.MIN_VALUE + 1;
				grid[row + 1][col + 1] = Integer.MIN_VALUE + 1;
				lastTwoXTwo = position;
				break;
			case OneXOne:
				lastOneXOne = position;
				break;
			}
		}
	}

	/**
	 * Only the anchor is bounds-checked; the slot lists keep the extra squares inside the grid.
	 */
	private boolean canPlace(Position candidate, CellType cellType) {
		boolean result = false;

		if (isInBounds(candidate)) {
			int row = candidate.getY();
			int col = candidate.getX();

			switch (cellType) {
			case OneXTwo:
				if (Integer.MIN_VALUE == grid[row][col]
						&& Integer.MIN_VALUE == grid[row][col + 1]) {
					result = true;
				}

				break;
			case OneXOne:
				if (Integer.MIN_VALUE == grid[row][col]) {
					result = true;
				}

				break;
			case TwoXTwo:
				if (Integer.MIN_VALUE == grid[row][col]
						&& Integer.MIN_VALUE == grid[row][col + 1]
						&& Integer.MIN_VALUE == grid[row + 1][col]
						&& Integer.MIN_VALUE == grid[row + 1][col + 1]) {
					result = true;
				}

				break;
			}
		}

		return result;
	}

	private boolean isInBounds(Position position) {
		boolean result = false;

		if (position != null) {
			int row = position.getY();

			if (row >= 0 && row < 4) {
				int col = position.getX();

				if (col >= 0 && col < 4) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the first slot at or after lastPosition where the whole footprint is empty, or null
	 * if there is none.
	 */
	private Position findCandidate(Position lastPosition, CellType cellType) {
		Position[] list = null;
		int index = 0;

		switch (cellType) {
		case OneXOne:
			list = oneXOneSlots;
			break;
		case OneXTwo:
			list = oneXTwoSlots;
			break;
		case TwoXTwo:
			list = twoXTwoSlots;
			break;
		}

		if (list == null || list.length == 0) {
			return null;
		}

		// Without a previous position the search starts at the first slot.
		if (lastPosition != null) {
			index = -1;

			for (int i = 0; i < list.length; i++) {
				if (lastPosition.equals(list[i])) {
					index = i;
					break;
				}
			}
		}

		// A previous position that is not in this type's slot list ends the search.
		if (-1 == index) {
			return null;
		}

		for (int i = index; i < list.length; i++) {
			Position position = list[i];

			if (canPlace(position, cellType)) {
				return position;
			}
		}

		return null;
	}

	@Override
	public String toString() {
		return "Page [cells=" + Arrays.toString(cells) + ", positions="
				+ Arrays.toString(positions) + "]";
	}

	@Override
	public LayoutResult layout(EmojiCell[] cells) {
		LayoutResult result = null;
		this.cells = cells;

		// For null or empty input, positions is cleared and null is returned.
		if (cells == null || cells.length == 0) {
			positions = null;
		} else {
			positions = new Position[cells.length];
		}

		if (cells == null || cells.length == 0) {
			return result;
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				grid[i][j] = Integer.MIN_VALUE;
			}
		}

		initSlots();

		IndexedCell[] sortedCells = new IndexedCell[cells.length];

		for (int i = 0; i < cells.length; i++) {
			sortedCells[i] = new IndexedCell(this, i, cells[i]);
		}

		// IndexedCell orders larger areas first and keeps input order among equal areas.
		Arrays.sort(sortedCells);

		placeFirstFit(sortedCells);

		swapLargeCells(sortedCells);

		// positions is indexed by sorted order. The copy lets each entry move to its input index;
		// for example, if sorted slot 0 holds input cell 2, positions[2] takes tmp[0].
		Position tmp[] = new Position[positions.length];

		for (int n = 0; n < tmp.length; n++) {
			tmp[n] = positions[n];
		}

		for (int n = 0; n < sortedCells.length; n++) {
			IndexedCell iCell = sortedCells[n];
			positions[iCell.index] = tmp[n];
		}

		result = new GridPage(this.cells, positions);
		return result;
	}

}
