/*
 * Lays out items in a grid of fixed cells inside a clipped area, scrolls it vertically by a pixel
 * offset, maps touches to item indexes and paints the visible cells. setStyle and setOffset
 * recompute the area and height. The item setters swap the list through show, which resets the
 * choice, the position and the scroll. Touch calls run as onTouchDown, then drag or trackPoint,
 * then onTouchUp, and they share downY, lastY and the scrolling flag. index (the chosen item) and
 * position (the item under the finger) are both highlighted when drawn, and each scroll change is
 * clamped to 0..maxScroll.
 */
package com.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.pub.GlobalState;

/**
 * A scrollable list of choices drawn by a keyboard or candidate view: the list beside the keys
 * (style alignMode 0 or 1) or the strip above the candidates (2 or 3). Its cells follow the style:
 * keySize is the cell, offsetPair the origin, columnCount the columns and rowCount the rows shown.
 * The list follows the finger while dragged, and a fast drag flings it.
 */
public class PopupView extends Sublist {
    /**
     * Null makes every cell size zero and the area empty, so nothing is drawn or hit.
     */
    public KeyboardStyle style;
    public CandStyle background;
    /**
     * Set by layout: the rows shown times the cell height, plus the top and bottom margins; 0
     * without a style.
     */
    public int height;
    /**
     * Pixels the grid is scrolled up, kept within 0 to maxScroll by clampScroll.
     */
    public int scrollOffset;
    public byte arrowMode;

    private String[] defaultItems;
    private String[] altItems;
    private boolean useAlt;
    /**
     * Extra vertical shift of the area, added in layout on top of the style origin.
     */
    private int offsetY;
    private boolean showing = true;
    private boolean locked;
    private boolean stickScrollBar;
    private boolean holding;

    private int downX, downY;
    private int lastY;
    private boolean scrolling;
    private boolean flung;
    /**
     * Item under the finger while tracking, or -1; drawn highlighted like index.
     */
    private int position = -1;
    /**
     * isFast divides the drag by pressDuration when it is above 0, else by elapsed.
     */
    private long elapsed;
    private long pressDuration;

    private final Rect area = new Rect();
    private final Rect cell = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PopupView() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * True when at least one entry is non-null and non-empty; with a null or all-empty array the
     * second set gives way to the default one.
     */
    public static boolean hasValidItems(String[] items) {
        if (items != null) {
            for (String item : items) {
                if (item != null && item.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- style and layout ----

    public void setStyle(KeyboardStyle style) {
        this.style = style;
        layout();
    }

    public void applyStyle(KeyboardStyle style) {
        setStyle(style);
    }

    public void setOffset(int offset) {
        offsetY = offset;
        layout();
    }

    private int columns() {
        return style == null ? 1 : Math.max(1, style.columnCount);
    }

    private int rows() {
        return style == null ? 1 : Math.max(1, style.rowCount);
    }

    private int cellWidth() {
        return style == null ? 0 : style.keySize[0];
    }

    private int cellHeight() {
        return style == null ? 0 : style.keySize[1];
    }

    private void layout() {
        if (style == null) {
            height = 0;
            area.setEmpty();
            return;
        }
        // Height counts the margins, but the area below covers the cells alone; e.g. two rows of
        // 40 with margins of 5 and 5 give height 90 and an area 80 high.
        height = rows() * cellHeight() + style.margins[1] + style.margins[3];
        int left = style.offsetPair[0] + style.margins[0];
        int top = style.offsetPair[1] + style.margins[1] + offsetY;
        area.set(left, top, left + columns() * cellWidth(), top + rows() * cellHeight());
    }

    private int maxScroll() {
        int count = items == null ? 0 : items.length;
        // Ceiling division: 10 items in 3 columns make 4 rows, so with 2 rows shown and cells 40
        // high, 80 pixels of scroll remain; fewer rows than are shown give 0.
        int totalRows = (count + columns() - 1) / columns();
        return Math.max(0, (totalRows - rows()) * cellHeight());
    }

    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    private boolean cellRect(int i, Rect out) {
        if (items == null || i < 0 || i >= items.length) {
            return false;
        }
        int left = area.left + (i % columns()) * cellWidth();
        // Subtracting scrollOffset moves the cell up; the result is false for cells wholly outside
        // the area, which draw skips.
        int top = area.top + (i / columns()) * cellHeight() - scrollOffset;
        out.set(left, top, left + cellWidth(), top + cellHeight());
        return Rect.intersects(out, area);
    }

    private int indexAt(int x, int y) {
        // Zero cell sizes would divide by zero below, so they count as a miss.
        if (items == null || !area.contains(x, y) || cellWidth() <= 0 || cellHeight() <= 0) {
            return -1;
        }
        // Example: area at (0, 100), cells 50 by 40, 3 columns, scrollOffset 20; a touch at (120,
        // 150) gives row (50 + 20) / 40 = 1 and column 120 / 50 = 2, so item 5. Empty cells past
        // the last item give -1.
        int i = (y - area.top + scrollOffset) / cellHeight() * columns() + (x - area.left) / cellWidth();
        return i < items.length ? i : -1;
    }

    // ---- items ----

    /** New items of the style; the next reset shows them. */
    public void setCandidateItems(String[] items, boolean useAlt) {
        defaultItems = items;
        this.useAlt = useAlt;
        clearItems();
    }

    public void setAltItems(String[] items, boolean useAlt) {
        altItems = items;
        this.useAlt = useAlt;
    }

    /** Null brings back the style's own items, its second set when useAlt holds. */
    public void setItems(String[] items, boolean useAlt) {
        this.useAlt = useAlt;
        // Example: null items with useAlt set and altItems holding a word show altItems; with
        // altItems empty they show defaultItems.
        show(items != null ? items : (useAlt && hasValidItems(altItems) ? altItems : defaultItems));
    }

    public void setItems(KeyboardState state, String[] items) {
        show(items);
    }

    public void loadItems(KeyboardState state, String[] items) {
        show(items);
    }

    private void show(String[] list) {
        items = list;
        // mode 1 marks a non-empty list; reset reloads the style's items when it is 0.
        mode = (byte) (list != null && list.length > 0 ? 1 : 0);
        index = -1;
        position = -1;
        scrollOffset = 0;
    }

    @Override
    public void reset() {
        super.reset();
        if (items == null || mode == 0) {
            show(useAlt && hasValidItems(altItems) ? altItems : defaultItems);
        }
        position = -1;
        scrolling = false;
        flung = false;
        holding = false;
        // A scroll kept from before may exceed a shorter list, so it is clamped.
        clampScroll();
    }

    public void clear() {
        clearItems();
        position = -1;
        scrollOffset = 0;
    }

    public void rebuild() {
        layout();
        reset();
    }

    @Override
    public void refresh() {
        super.refresh();
        layout();
        clampScroll();
    }

    public void refreshSublist() {
        refresh();
    }

    public void updateSublist() {
        refresh();
    }

    public void setSelection(int index) {
        setIndex(index);
        scrollToSelection();
    }

    public void resetSelection() {
        clearIndex();
        scrollOffset = 0;
    }

    public String getSelectedLabel() {
        return getSelected();
    }

    public int getSelectedIndex() {
        return index;
    }

    public int getFocusIndex() {
        return index;
    }

    public void selectItem(int index) {
        setIndex(index);
    }

    public void restoreSelection(int index) {
        setIndex(index);
    }

    /** Moves the choice by delta items; false when it would leave the list. */
    public boolean moveSelection(int delta) {
        if (items == null || items.length == 0) {
            return false;
        }
        // With no choice yet, a forward move picks the first item and a backward one the last;
        // otherwise there is no wrap, so moving past either end returns false and keeps index.
        int next = index < 0 ? (delta > 0 ? 0 : items.length - 1) : index + delta;
        if (next < 0 || next >= items.length) {
            return false;
        }
        index = next;
        return true;
    }

    public boolean selectPrevRow() {
        // One row up is minus the column count; from the first row this leaves the list and
        // returns false.
        return moveSelection(-columns());
    }

    public void scrollToSelection() {
        if (index < 0 || cellHeight() <= 0) {
            return;
        }
        // Example: index 7, 3 columns, cells 40 high, 2 rows shown, scrollOffset 0: the row top is
        // 80 and its bottom 120 passes the visible 80, so scrollOffset becomes 40, the least
        // scroll that shows it.
        int top = (index / columns()) * cellHeight();
        if (top < scrollOffset) {
            scrollOffset = top;
        } else if (top + cellHeight() > scrollOffset + rows() * cellHeight()) {
            scrollOffset = top + cellHeight() - rows() * cellHeight();
        }
        clampScroll();
    }

    /** Result 2 asks the view to take the item at index; 0 when there is none. */
    public int performItem(int index, boolean touching, SessionState session, boolean commit) {
        if (items == null || index < 0 || index >= items.length || !(touching || commit)) {
            return 0;
        }
        this.index = index;
        return 2;
    }

    // ---- state ----

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** Shown at place 1 (beside the keys) or 2 (above the candidates) when it holds items. */
    public boolean isShown(byte place) {
        if (!showing || !isActive() || style == null) {
            return false;
        }
        // alignMode 0 or 1 maps to place 1, and 2 or 3 to place 2.
        return (style.alignMode < 2 ? 1 : 2) == place;
    }

    public boolean isLoadable() {
        return isActive();
    }

    public boolean isHoldEnabled() {
        return isActive() && isScrollable();
    }

    public void onHold(boolean hold) {
        holding = hold;
    }

    public void setNeedStickScrollBar(boolean need) {
        stickScrollBar = need;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isScrollable() {
        return maxScroll() > 0;
    }

    public boolean canScrollUp() {
        return scrollOffset > 0;
    }

    public boolean canScrollDown() {
        return scrollOffset < maxScroll();
    }

    public void scrollUp() {
        // Moves one row; clampScroll stops it at either end.
        scrollOffset -= cellHeight();
        clampScroll();
    }

    public void scrollDown() {
        scrollOffset += cellHeight();
        clampScroll();
    }

    // ---- touch ----

    public boolean contains(int x, int y) {
        return isActive() && area.contains(x, y);
    }

    public boolean isHit(int x, int y) {
        return indexAt(x, y) >= 0;
    }

    public void onTouchDown(int x, int y) {
        downX = x;
        downY = lastY = y;
        scrolling = false;
        flung = false;
        // A press outside the cells sets index to -1.
        index = indexAt(x, y);
    }

    public void startDrag(int x, int y) {
        onTouchDown(x, y);
        // A drag also starts its position at the pressed item.
        position = index;
    }

    /** The finger moved from (px, py) to (x, y): past the slop the list follows it. */
    public void drag(int px, int py, int x, int y) {
        if (locked || !isScrollable()) {
            return;
        }
        // The slop is measured from the press point, so small wobbles never scroll.
        if (!scrolling && Math.abs(y - downY) > GlobalState.moveAdjustSize) {
            scrolling = true;
        }
        if (scrolling) {
            // Only the step since the last move is applied, so the movement inside the slop is not
            // made up; moving the finger up raises scrollOffset and moves the content up.
            scrollOffset += lastY - y;
            clampScroll();
        }
        // lastY advances even before scrolling starts.
        lastY = y;
    }

    public void updateDrag(int x0, int y0, int x, int y) {
        drag(x0, y0, x, y);
    }

    public void onTouchUp(int x, int y) {
        if (!scrolling) {
            // A tap, not a scroll, chooses the item under the lifting finger, or -1 off the cells.
            index = indexAt(x, y);
        }
        flung = scrolling && isFast(y);
        if (flung) {
            // A fling carries the list on by as far again as the finger went.
            scrollOffset += downY - y;
            clampScroll();
        }
    }

    public void finishDrag() {
        scrolling = false;
    }

    private boolean isFast(int y) {
        long time = Math.max(1, pressDuration > 0 ? pressDuration : elapsed);
        // The speed must exceed ten cell heights per 1000 time units: with cells 40 high, a 120
        // pixel drag is fast when time is below 300. time is at least 1, so this never divides by
        // zero.
        return Math.abs(y - downY) * 1000L / time > 1000L * Math.max(1, cellHeight()) / 100L;
    }

    public void setPressDuration(long duration) {
        pressDuration = duration;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean wasFlung() {
        return flung;
    }

    public void stopFling() {
        flung = false;
    }

    public boolean isFlick() {
        // Judged at lastY, the last tracked point, instead of a lift point.
        return scrolling && isFast(lastY);
    }

    /** Follows the finger: the item under (x, y) becomes the position. */
    public void trackPoint(int x, int y) {
        if (!locked) {
            // While locked, position and lastY stay frozen.
            position = indexAt(x, y);
            lastY = y;
        }
    }

    public int getPosition() {
        return position;
    }

    public void restorePosition(int position) {
        this.position = position;
    }

    /**
     * What a slide over the list does: 4 takes the item under the finger, 2 (or 3 for the second
     * set of items) moves the position to it, and 0 does nothing.
     */
    public int decideAction(int position, boolean predictHit, InputSnapshot state, boolean inRange) {
        if (position < 0 || !inRange) {
            return 0;
        }
        if (predictHit) {
            // Only a predicted hit changes the choice; results 2 and 3 leave index as it is.
            index = position;
            return 4;
        }
        return useAlt ? 3 : 2;
    }

    // ---- drawing ----

    public void drawPopup(Canvas canvas, int offset) {
        draw(canvas, offset);
    }

    public void draw(Canvas canvas, int offset) {
        if (!showing || items == null || area.isEmpty()) {
            return;
        }
        // save and restore bracket the translate and the clip, so the caller's canvas state comes
        // back unchanged.
        canvas.save();
        // The horizontal offset moves the whole grid, clip included.
        canvas.translate(offset, 0);
        canvas.clipRect(area);
        paint.setTextSize(Math.max(1, cellHeight() * 0.45F));
        for (int i = 0; i < items.length; i++) {
            if (!cellRect(i, cell)) {
                continue;
            }
            if (i == index || i == position) {
                // The mask keeps the colour and sets its alpha to 0x66, so the highlight is
                // translucent.
                paint.setColor(ThemeColors.getHighlightColor() & 0x66FFFFFF);
                canvas.drawRect(cell, paint);
            }
            if (items[i] != null) {
                paint.setColor(ThemeColors.getTextColor());
                // Shifting the baseline by half of ascent plus descent centres the text vertically
                // in the cell.
                float baseline = cell.centerY() - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(items[i], cell.centerX(), baseline, paint);
            }
        }
        if (stickScrollBar && isScrollable()) {
            int total = maxScroll() + area.height();
            // The thumb is the area height scaled by visible over total, but never shorter than
            // half a cell; e.g. an area of 80 and a maxScroll of 80 give a total of 160 and a
            // thumb of 40.
            int barHeight = Math.max(cellHeight() / 2, area.height() * area.height() / total);
            // The thumb top moves in proportion to the scroll: scrollOffset 40 of 80 puts it 20
            // below the area top in that example.
            int barTop = area.top + (area.height() - barHeight) * scrollOffset / Math.max(1, maxScroll());
            paint.setColor(ThemeColors.getTextColor() & 0x55FFFFFF);
            // A strip 4 pixels wide along the right edge of the area.
            canvas.drawRect(area.right - 4, barTop, area.right, barTop + barHeight, paint);
        }
        canvas.restore();
    }
}
