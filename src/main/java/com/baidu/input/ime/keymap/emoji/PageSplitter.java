/*
 * Cuts a list of cells into pages of area 16. Each round, buildChunk takes cells out of a pending
 * list and wraps them in a PageChunk, whose layout makes the page. Any overflow cells from that
 * page go back to the front of the pending list. buildChunk first looks for an ordered subset that
 * fills the page area exactly. If none exists, it falls back to the longest prefix that fits.
 */
package com.baidu.input.ime.keymap.emoji;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageSplitter<T extends EmojiCell> {

    private final Class<T> cellClass;

    public PageSplitter(Class<T> cellClass) {
        this.cellClass = cellClass;
    }

    /**
     * Returns null for null or empty input. expectNumber is how many leading pending cells each
     * exact-fit search must include.
     */
    public List<LayoutResult> split(T cells[], int expectNumber) {
        if (null == cells || 0 == cells.length) { return null; }
        List<EmojiCell> pendding = new LinkedList<EmojiCell>();
        for (int i = 0; i < cells.length; i++) {
            pendding.add(cells[i]);
        }
        List<LayoutResult> pages = new ArrayList<LayoutResult>();
        while (!pendding.isEmpty()) {
            // buildChunk removes the cells it takes, so pending shrinks on each round unless
            // overflow cells are put back.
            PageChunk chunk = buildChunk(pendding, 16, expectNumber);
            if (null == chunk) { continue; }
            LayoutResult page = chunk.getPage();
            if (null == page) { continue; }
            pages.add(page);
            EmojiCell[] prevs = page.getOverflowCells();
            if (null == prevs || 0 == prevs.length) { continue; }
            // add back.
            for (int i = prevs.length-1; i >= 0; i--) {
                // Inserting at index 0 from the last overflow cell to the first puts them back in
                // their original order, ahead of the other pending cells.
                pendding.add(0, prevs[i]);
            }
        }
        return pages;
    }

    /**
     * Returns null only when pageArea is not positive or pending is empty. The chunk's
     * hasRemaining flag reflects whether pending still holds cells after removal.
     */
    @SuppressWarnings("unchecked")
    private PageChunk buildChunk(List pendding, int pageArea, int expectNumber) {
        if (pageArea <= 0 || null == pendding || 0 == pendding.size()) { return null; }
        int fullArea = 0;
        boolean hasContinue = false;
        // Stops summing as soon as the total passes pageArea. If it never does, everything fits,
        // and the prefix branch below takes all of pending.
        for (int i = 0; i < pendding.size(); i++) {
            fullArea += ((EmojiCell)pendding.get(i)).getCellType().getArea();
            if (fullArea > pageArea) {
                hasContinue = true;
                break;
            }
        }
        boolean exactFit = false;
        Stack stack = new Stack();
        if (hasContinue) {
            int count = 0;
            int area  = pageArea; // Full area.
            // Pre-add force.
            if (expectNumber > 0) {
                count = Math.min(expectNumber, pendding.size());
                for (int i = 0; i < count; i++) {
                    EmojiCell cell = (EmojiCell) pendding.get(i);
                    stack.push(i);  // Pre-add cell, search later.
                    area -= cell.getCellType().getArea();
                }
            }
            if (count < pendding.size() ) {
                boolean hasOver = false;
                // Depth-first subset search in index order. Example with areas 4,4,4,2,4,2 and no
                // forced cells: pushing 0 to 3 leaves 2, pushing 4 gives -2 and is undone, and
                // pushing 5 reaches 0. So 0,1,2,3,5 fill the page, and cell 4 waits for the next
                // page.
                while (!hasOver) {
                    EmojiCell cell = (EmojiCell) pendding.get(count);
                    stack.push(count);  // Push cell.
                    area -= cell.getCellType().getArea();
                    if (area == 0) {
                        exactFit = true;
                        break;
                    }
                    // Only the just-pushed cell can make the area negative, so popping the top
                    // undoes exactly that push.
                    if (area < 0) {
                        // Pop, and continue search for next.
                        Integer idx = (Integer) stack.pop();
                        cell = (EmojiCell) pendding.get(idx);
                        area += cell.getCellType().getArea();
                    }
                    count++; // Continue add search.
                    while (true) {
                        if (count < pendding.size()) {
                            break;
                        }
                        // no more, check pre-add force.
                        if (stack.isEmpty() || stack.size() <= expectNumber) {
                            hasOver = true;
                            break;
                        }
                        Integer idx = (Integer) stack.pop();
                        cell = (EmojiCell) pendding.get(idx);
                        area += cell.getCellType().getArea();
                        count = idx + 1;
                    }
                }
            } else {
                if (area == 0) {
                    exactFit = true;
                }
            }
        }
        if (exactFit) {
            // Valid stack for pile sort.
            EmojiCell layoutCells[] = createArray(stack.size());
            int im = layoutCells.length - 1;
            boolean pSortLayout = true;
            // Stack indices rise from bottom to top, so popping removes from pending in descending
            // order. That keeps the lower indices still on the stack valid, and it fills
            // layoutCells from the back in the original order.
            while (!stack.isEmpty()) {
                int idx = ((Integer)stack.pop()).intValue();
                EmojiCell cell = (EmojiCell) pendding.get(idx);
                layoutCells[im--] = cell;
                // Remove pending cells.
                pendding.remove(idx);
                // Check layout.
                if (pSortLayout) {
                    if (PositionType.Common != cell.getPositionType()) {
                        pSortLayout = false;
                    }
                }
            }
            PageChunk chunk = new PageChunk(this, layoutCells, exactFit, pSortLayout, !pendding.isEmpty());
            return chunk;
        } else {
            // Put as many cells as fit into the layout array.
            int num = pendding.size();    // Default, add all
            int area = 0;
            // Example: areas 4,4,4,2,4 sum to 4,8,12,14,18, and 18 passes 16, so num is 4.
            for (int i = 0; i < pendding.size(); i++) {
                EmojiCell cell = (EmojiCell) pendding.get(i);
                area += cell.getCellType().getArea();
                if (area > pageArea) {
                    num = i;
                    break;
                }
            }
            EmojiCell layoutCells[] = createArray(num);
            boolean pSortLayout = true;
            // Removing from the highest index down keeps the lower indices valid while the prefix
            // is taken out.
            for (int i = layoutCells.length-1; i >= 0; i--) {
                EmojiCell cell = (EmojiCell) pendding.get(i);
                layoutCells[i] = cell;
                // Remove pending cells.
                pendding.remove(i);
                if (pSortLayout) {
                    if (PositionType.Common != layoutCells[i].getPositionType()) {
                        pSortLayout = false;
                    }
                }
            }
            PageChunk chunk = new PageChunk(this, layoutCells, exactFit, pSortLayout, !pendding.isEmpty());
            return chunk;
        }
    }

    /**
     * Uses reflection with the stored class to build an array whose runtime element type is T,
     * since a generic array cannot be created directly.
     */
    @SuppressWarnings("unchecked")
    private T[] createArray(int length) {
        return (T[]) Array.newInstance(cellClass, length);
    }
}
