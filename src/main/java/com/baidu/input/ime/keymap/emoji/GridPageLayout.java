/*
 * Lays out one page of emoji cells on a 4x4 grid by giving each cell the top-left corner of a free
 * block that matches its size. Each call to layout clears the occupancy grid and rebuilds three
 * slot tables, one per cell size. It then places the cells in input order. A cell's search resumes
 * from the slot where the previous cell of the same size landed, and never goes back to earlier
 * slots. The placed positions and the cells go into the returned GridPage.
 */
package com.baidu.input.ime.keymap.emoji;

import java.util.Arrays;

public class GridPageLayout implements Layout<EmojiCell> {

    private EmojiCell cells[];

    /**
     * Parallel to cells: positions[i] is the top-left grid slot of cells[i], and stays null if no
     * free slot was found for that cell.
     */
    private Position positions[];

    /**
     * Each table lists top-left slots in quadrant order: top-left, top-right, bottom-left,
     * bottom-right. Slot x and y values keep every cell inside the grid, so x+1 and y+1 never go
     * past 3.
     */
    private Position twoByTwoSlots[]; // 4
    private Position oneByTwoSlots[]; // 8
    private Position oneByOneSlots[]; // 16

    /**
     * Indexed [y][x]. A cell's top-left slot holds that cell's index, the slots it covers hold
     * OCCUPIED, and free slots hold UNSET.
     */
    private int      occupancy[][];   // [4][4];
    private static final int Y_COUNT = 4;
    private static final int X_COUNT = 4;
    /**
     * Both markers are negative, so neither can be mistaken for a cell index.
     */
    private static final int UNSET   = Integer.MIN_VALUE;
    // Marks grid slots covered by a cell larger than 1x1.
    private static final int OCCUPIED = Integer.MIN_VALUE + 1;

    public GridPageLayout() {
        occupancy = new int[Y_COUNT][X_COUNT];
    }

    /**
     * Returns null for null or empty input. Otherwise it stores cells and positions on the
     * instance, so an instance handles one page at a time, and toString shows the last page laid
     * out.
     */
    @Override
    public LayoutResult layout(EmojiCell[] cells) {
        this.cells = cells;
        if (null == this.cells || 0 == this.cells.length) {
            positions = null;
        } else {
            this.positions = new Position[cells.length];
        }

        if (null != cells && 0 < cells.length) {
            // The grid must be reset before placeCells, or slots taken on an earlier page would
            // block this one.
            for (int y = 0; y < this.occupancy.length; y++) {
                for (int x = 0; x < this.occupancy[y].length; x++) {
                    occupancy[y][x] = UNSET;
                }
            }
            initCellTables();
            placeCells(cells);
            return new GridPage(cells, positions, null);
        } else {
            return null;
        }
    }

    private void initCellTables() {
        twoByTwoSlots = new Position[4];
        oneByTwoSlots = new Position[8];
        oneByOneSlots = new Position[16];
        twoByTwoSlots[0] = new Position(0, 0);
        twoByTwoSlots[1] = new Position(0, 2);
        twoByTwoSlots[2] = new Position(2, 0);
        twoByTwoSlots[3] = new Position(2, 2);

        oneByTwoSlots[0] = new Position(0, 0); // y=0,x=0
        oneByTwoSlots[1] = new Position(1, 0); // y=1,x=0
        oneByTwoSlots[2] = new Position(0, 2); // y=0,x=2
        oneByTwoSlots[3] = new Position(1, 2); // y=1,x=2
        oneByTwoSlots[4] = new Position(2, 0); // y=2,x=0
        oneByTwoSlots[5] = new Position(3, 0); // y=3,x=0
        oneByTwoSlots[6] = new Position(2, 2); // y=2,x=2
        oneByTwoSlots[7] = new Position(3, 2); // y=3,x=2

        oneByOneSlots[0] = new Position(0, 0); // y=0,x=0
        oneByOneSlots[1] = new Position(0, 1); // y=0,x=1
        oneByOneSlots[2] = new Position(1, 0); // y=1,x=0
        oneByOneSlots[3] = new Position(1, 1); // y=1,x=1
        oneByOneSlots[4] = new Position(0, 2); // y=0,x=2
        oneByOneSlots[5] = new Position(0, 3); // y=0,x=3
        oneByOneSlots[6] = new Position(1, 2); // y=1,x=2
        oneByOneSlots[7] = new Position(1, 3); // y=1,x=3
        oneByOneSlots[8] = new Position(2, 0); // y=2,x=0
        oneByOneSlots[9] = new Position(2, 1); // y=2,x=1
        oneByOneSlots[10] = new Position(3, 0); // y=3,x=0
        oneByOneSlots[11] = new Position(3, 1); // y=3,x=1
        oneByOneSlots[12] = new Position(2, 2); // y=2,x=2
        oneByOneSlots[13] = new Position(2, 3); // y=2,x=3
        oneByOneSlots[14] = new Position(3, 2); // y=3,x=2
        oneByOneSlots[15] = new Position(3, 3); // y=3,x=3
    }

    /**
     * Example: for [TwoXTwo, OneXOne, OneXTwo], the 2x2 cell takes (0,0) and fills the top-left
     * quadrant. The 1x1 cell skips the four slots there and lands on (0,2). The 1x2 cell finds
     * (0,0) and (1,0) covered and (0,2) holding index 1, so it lands on (1,2).
     */
    private void placeCells(CellSpec cells[]) {
        Position oneByOneBefore = null;
        Position oneByTwoBefore = null;
        Position twoByTwoBefore = null;
        Position current = null;
        for (int i = 0; i < cells.length; i++) {
            CellSpec cell = cells[i];
            // Starting from the last slot used by the same size keeps each size filling its table
            // in order. If no cell of that size has been placed yet, current is null, and the
            // search starts at the first slot.
            switch (cell.getCellType()) {
                case OneXOne:
                    current = oneByOneBefore;
                    break;
                case OneXTwo:
                    current = oneByTwoBefore;
                    break;
                case TwoXTwo:
                    current = twoByTwoBefore;
                    break;
                default:
                    break;
            }
            Position position = findCandidate(current, cell.getCellType());
            if (null != position) {
                this.positions[i] = position;
                int y = position.getY();
                int x = position.getX();
                // Only the top-left slot records the cell index. The other covered slots are
                // marked OCCUPIED below, so every slot of the block counts as taken in canPlace.
                occupancy[y][x] = i;
                switch (cell.getCellType()) {
                    case OneXOne:
                        oneByOneBefore = position;
                        break;
                    case OneXTwo:
                        occupancy[y][x + 1] = OCCUPIED;
                        oneByTwoBefore = position;
                        break;
                    case TwoXTwo:
                        occupancy[y][x + 1] = OCCUPIED;
                        occupancy[y + 1][x] = OCCUPIED;
                        occupancy[y + 1][x + 1] = OCCUPIED;
                        twoByTwoBefore = position;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the top-left slot is bounds-checked. The x+1 and y+1 reads stay inside the grid because
     * of the slot values in the tables.
     */
    private boolean canPlace(Position position, CellType type) {
        if (!isInBounds(position)) { return false; }
        int y = position.getY();
        int x = position.getX();
        switch (type) {
            case OneXOne:
                if (UNSET == occupancy[y][x]) { return true; }
                break;
            case OneXTwo:
                if (UNSET == occupancy[y][x] && UNSET == occupancy[y][x + 1]) { return true; }
                break;
            case TwoXTwo:
                if (UNSET == occupancy[y][x] && UNSET == occupancy[y][x + 1]
                        && UNSET == occupancy[y + 1][x] && UNSET == occupancy[y + 1][x + 1]) { return true; }
                break;
            default:
                return false;
        }
        return false;
    }

    private boolean isInBounds(Position position) {
        if (null == position) { return false; }
        int y = position.getY();
        if (y < 0 || y >= Y_COUNT) { return false; }
        int x = position.getX();
        if (x < 0 || x >= X_COUNT) { return false; }
        return true;
    }

    /**
     * whole and sub point to the same table. begin is found by value through Position.equals, and
     * an unknown begin yields null.
     */
    private Position findCandidate(Position begin, CellType type) {
        int idx = -1;
        Position whole[] = null;
        Position sub[] = null;
        switch (type) {
            case OneXOne:
                sub = oneByOneSlots;
                whole = oneByOneSlots;
                break;
            case OneXTwo:
                sub = oneByTwoSlots;
                whole = oneByTwoSlots;
                break;
            case TwoXTwo:
                sub = twoByTwoSlots;
                whole = twoByTwoSlots;
                break;
            default:
                sub = null;
                whole = null;
        }
        if (null == whole || 0 == whole.length) { return null; }
        if (null == begin) {
            idx = 0;
        } else {
            for (int i = 0; i < sub.length; i++) {
                if (begin.equals(sub[i])) {
                    idx = i;
                    break;
                }
            }
        }
        if (-1 == idx) {
            return null;
        } else {
            // The scan starts at begin itself. That slot is already taken, so it fails canPlace,
            // and the search moves on to the next entry.
            for (int i = idx; i < sub.length; i++) {
                Position position = sub[i];
                if (canPlace(position, type)) { return position; }
            }
            return null;
        }
    }

    @Override
    public String toString() {
        return "Page [cells=" + Arrays.toString(cells) + ", positions=" + Arrays.toString(positions) + "]";
    }
}
