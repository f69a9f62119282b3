/*
 * Checks that PageSplitter spreads EmojiCells of several CellType sizes over pages of a 4x4 grid.
 * assertLaidOut marks each page's occupied squares and fails on overlap, on a square off the grid,
 * on a cell placed twice, or on a cell left off every page. The second test pins one cell First
 * and one Last. It checks they take the first square of the first page and the furthest square of
 * the last page.
 */
package com.baidu.input.ime.keymap.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PageSplitterTest {

    private static List<LayoutResult> split(EmojiCell[] cells, int expect) {
        // A new splitter is made for each call; expect is passed straight through, 0 in the first
        // test and 4 in the second.
        return new PageSplitter<EmojiCell>(EmojiCell.class).split(cells, expect);
    }

    /**
     * Every cell lands on exactly one page, inside the 4x4 grid, without overlapping another.
     */
    private static void assertLaidOut(EmojiCell[] cells, List<LayoutResult> pages) {
        List<EmojiCell> seen = new ArrayList<EmojiCell>();
        for (LayoutResult page : pages) {
            GridPage grid = (GridPage) page;
            // The grid is reset for each page, since squares only need to be exclusive within one
            // page.
            boolean[][] used = new boolean[4][4];
            for (int i = 0; i < grid.getCells().length; i++) {
                EmojiCell cell = grid.getCells()[i];
                Position p = grid.getPositions()[i];
                assertNotNull(p);
                // Each cell covers getRow rows by getCol columns from its position. A square past
                // index 3 throws ArrayIndexOutOfBoundsException, so a cell running off the grid
                // fails too.
                for (int dy = 0; dy < cell.getCellType().getRow(); dy++) {
                    for (int dx = 0; dx < cell.getCellType().getCol(); dx++) {
                        assertFalse(used[p.getY() + dy][p.getX() + dx]);
                        used[p.getY() + dy][p.getX() + dx] = true;
                    }
                }
                // A cell that appears twice, on one page or on two, fails here.
                assertFalse(seen.contains(cell));
                seen.add(cell);
            }
        }
        // With no repeats, equal counts mean every cell was placed.
        assertEquals(cells.length, seen.size());
    }

    @Test
    public void mixedSizesAreAllPlacedWithoutOverlap() {
        // Five OneXTwo (10 squares), three OneXOne (3) and four TwoXTwo (16) make 29 squares, more
        // than one 16-square page holds.
        CellType[] types = { CellType.OneXTwo, CellType.OneXOne, CellType.TwoXTwo, CellType.OneXTwo,
                CellType.OneXOne, CellType.TwoXTwo, CellType.OneXTwo, CellType.OneXTwo,
                CellType.TwoXTwo, CellType.OneXOne, CellType.TwoXTwo, CellType.OneXTwo };
        EmojiCell[] cells = new EmojiCell[types.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new EmojiCell(types[i]);
        }
        List<LayoutResult> pages = split(cells, 0);
        assertLaidOut(cells, pages);
        // With 29 squares in play the result needs at least two pages.
        assertTrue(pages.size() >= 2);
    }

    @Test
    public void collectionKeepsAddFirstAndSettingsOnTheLastPage() {
        // Twenty-two cells: cell 0 pinned First, cell 21 pinned Last, and 20 between them. Of
        // those, i = 3, 6, … 18 (six cells) are OneXTwo and the other fourteen OneXOne, giving 1 +
        // 12 + 14 + 1 = 28 squares.
        EmojiCell[] cells = new EmojiCell[22];
        cells[0] = new EmojiCell(CellType.OneXOne, PositionType.First);
        for (int i = 1; i < 21; i++) {
            cells[i] = new EmojiCell(i % 3 == 0 ? CellType.OneXTwo : CellType.OneXOne);
        }
        cells[21] = new EmojiCell(CellType.OneXOne, PositionType.Last);
        List<LayoutResult> pages = split(cells, 4);
        assertLaidOut(cells, pages);

        GridPage first = (GridPage) pages.get(0);
        assertSame(cells[0], first.getCells()[0]);
        // Position is compared with equals, so equal coordinates must compare equal.
        assertEquals(new Position(0, 0), first.getPositions()[0]);
        // No page before the last holds a cell pinned Last.
        for (int n = 0; n < pages.size() - 1; n++) {
            for (EmojiCell cell : pages.get(n).getCells()) {
                assertTrue(cell.getPositionType() != PositionType.Last);
            }
        }
        GridPage last = (GridPage) pages.get(pages.size() - 1);
        int at = -1;
        for (int i = 0; i < last.getCells().length; i++) {
            if (last.getCells()[i] == cells[21]) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        // The settings cell takes the last free square, after every other cell of its page.
        Position settings = last.getPositions()[at];
        for (Position p : last.getPositions()) {
            // y * 4 + x numbers the grid squares 0 to 15 in reading order; for example y 1, x 3
            // gives 7. No cell's top-left square may come after the settings cell's.
            assertTrue(p.getY() * 4 + p.getX() <= settings.getY() * 4 + settings.getX());
        }
    }
}
