/*
 * init sizes the text, resets the scroll and the selection, and calls refresh. refresh loads into
 * words only the candidates of the rows in view, starting at firstIndex. scrollBy keeps the pixel
 * offset between -getMinScroll() and 0 and refreshes when it changes. selectAt stores an absolute
 * candidate index; drawKeys highlights it, and getSelectedWord maps it back into the loaded
 * window. The paint is static and shared by all instances.
 */
package com.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;

/**
 * The keyboard of the composing panel: over its keys it shows the candidates as a grid that
 * scrolls by rows. The grid follows the word layer of the skin: keySize is a cell, offsetPair
 * its origin, columnCount the columns and rowCount the rows shown. mode is the page the panel
 * shows, and currentFlag the setting of that page.
 */
public abstract class BaseRenderer extends TouchKeyHandler {
    /**
     * Created by the constructor or by init when missing. While release has left it null, drawKeys
     * draws no grid.
     */
    protected static Paint sharedPaint;
    protected int baseTextSize;
    protected int mode;
    protected boolean currentFlag;
    protected byte type;
    public PopupView sublist = new PopupView();

    /**
     * The loaded window of candidates; words[0] is candidate firstIndex.
     */
    private CoreString[] words;
    private int firstIndex;
    /**
     * Always between -getMinScroll() and 0, in pixels.
     */
    private int scrollOffset;
    /**
     * An absolute candidate index, or -1 when nothing is selected or the touch missed the grid.
     */
    private int selected = -1;
    private boolean loaded;
    private boolean scrollBarShown;
    private final Rect cell = new Rect();

    protected BaseRenderer() {
        super();
        if (sharedPaint == null) {
            sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sharedPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** Drops the paint that all renderers share. */
    public static void release() {
        sharedPaint = null;
    }

    /** Sets what the page shows for the current mode and its flag. */
    protected abstract void refreshState();

    public void setType(byte type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
        refreshState();
    }

    /** The flag of the page changed: the grid is filled again. */
    protected void applyChanges() {
        refresh();
    }

    public void toggleCurrent(boolean notify) {
        if (notify) {
            currentFlag = !currentFlag;
            applyChanges();
        }
    }

    @Override
    public void init() {
        super.init();
        if (sharedPaint == null) {
            sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sharedPaint.setTextAlign(Paint.Align.CENTER);
        }
        // The skin's text size is scaled only when selfScale is positive.
        baseTextSize = (int) (KeyboardSettings.candidateTextSize * (GlobalState.selfScale > 0 ? GlobalState.selfScale : 1.0F));
        sublist.setStyle(candidateData);
        // A new init always starts on the first row with nothing selected.
        scrollOffset = 0;
        selected = -1;
        refresh();
    }

    // ---- grid ----

    private int columns() {
        return candidateData == null ? 1 : Math.max(1, candidateData.columnCount);
    }

    public int getScrollStep() {
        int h = candidateData == null ? 0 : candidateData.keySize[1];
        // A row is as tall as the skin's cell, or twice the text size when the skin gives none. It
        // is at least 1, so the divisions in refresh and indexAt cannot divide by zero.
        return Math.max(1, h > 0 ? h : baseTextSize << 1);
    }

    private int cellWidth() {
        int w = candidateData == null ? 0 : candidateData.keySize[0];
        return w > 0 ? w : Math.max(1, GlobalState.boardW / columns());
    }

    private int visibleRows() {
        return candidateData == null ? 1 : Math.max(1, candidateData.rowCount);
    }

    private int total() {
        return inputEngine == null ? 0 : inputEngine.totalCount;
    }

    /** How far the grid can scroll, in pixels. */
    public int getMinScroll() {
        // The row count is rounded up. Example: 23 candidates in 5 columns make 5 rows; with 3
        // rows shown and a 40-pixel step, the limit is (5 - 3) * 40 = 80.
        int rows = (total() + columns() - 1) / columns();
        return Math.max(0, (rows - visibleRows()) * getScrollStep());
    }

    /** 0 at the top; the grid scrolled by d pixels has offset -d. */
    public int getScrollOffset() {
        return scrollOffset;
    }

    /** A fling goes one page. */
    public int getFlingRange() {
        return visibleRows() * getScrollStep();
    }

    public boolean isScrollable() {
        return getMinScroll() > 0;
    }

    /** Positive distances scroll back toward the top. */
    public void scrollBy(int distance) {
        // Example with a limit of 80: an offset of -60 moved by -50 gives -110, which is clamped
        // to -80. An unchanged offset skips the refresh.
        int next = Math.min(0, Math.max(-getMinScroll(), scrollOffset + distance));
        if (next != scrollOffset) {
            scrollOffset = next;
            refresh();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showScrollBar(boolean show) {
        scrollBarShown = show;
    }

    /** Reads the words of the rows in view from the composer. */
    public void refresh() {
        int cols = columns();
        // Only whole rows scrolled past are skipped. Example: an offset of -90 with a 40-pixel
        // step gives row 2, so with 5 columns firstIndex is 10.
        int firstRow = -scrollOffset / getScrollStep();
        firstIndex = firstRow * cols;
        // One extra row is loaded because a grid scrolled partway shows part of one more row.
        words = new CoreString[(visibleRows() + 1) * cols];
        // Past the last candidate nothing is read, and the new array stays all null.
        if (inputEngine != null && firstIndex < total()) {
            inputEngine.fillCandidates(words, (byte) GlobalState.candSource, firstIndex, false);
        }
        loaded = true;
    }

    private boolean cellOf(int i, Rect out) {
        int cols = columns();
        int left = (candidateData == null ? 0 : candidateData.offsetPair[0]) + (i % cols) * cellWidth();
        // The offset is added, so rows move up as it grows more negative; for this reason
        // firstIndex + i is passed in, not i.
        int top = (candidateData == null ? 0 : candidateData.offsetPair[1]) + (i / cols) * getScrollStep()
                + scrollOffset;
        out.set(left, top, left + cellWidth(), top + getScrollStep());
        return true;
    }

    private int indexAt(int x, int y) {
        int left = candidateData == null ? 0 : candidateData.offsetPair[0];
        int top = candidateData == null ? 0 : candidateData.offsetPair[1];
        if (x < left || y < top || x >= left + columns() * cellWidth() || y >= top + visibleRows() * getScrollStep()) {
            return -1;
        }
        // The offset is taken away to reach grid coordinates. Example: offset -80, a touch 30
        // pixels below the top, a 40-pixel step and 5 columns give row 110 / 40 = 2, which starts
        // at index 10.
        int i = (y - top - scrollOffset) / getScrollStep() * columns() + (x - left) / cellWidth();
        return i < total() ? i : -1;
    }

    public void selectAt(int x, int y) {
        selected = indexAt(x, y);
    }

    public CoreString getSelectedWord() {
        // With no selection, -1 - firstIndex is negative and gives null. A selected word outside
        // the loaded rows also gives null.
        int i = selected - firstIndex;
        return words != null && i >= 0 && i < words.length ? words[i] : null;
    }

    public CoreString getFirstWord() {
        if (inputEngine == null || total() == 0) {
            return null;
        }
        // This always reads candidate 0, whatever the scroll.
        CoreString[] first = new CoreString[1];
        inputEngine.fillCandidates(first, (byte) GlobalState.candSource, 0, false);
        return first[0];
    }

    // ---- drawing ----

    @Override
    public void drawKeys(Canvas canvas, Paint paint, int offset) {
        super.drawKeys(canvas, paint, offset);
        if (words == null || sharedPaint == null) {
            return;
        }
        sharedPaint.setTextSize(baseTextSize);
        sharedPaint.setColor(ThemeColors.getTextColor());
        for (int i = 0; i < words.length; i++) {
            if (words[i] != null) {
                cellOf(firstIndex + i, cell);
                cell.offset(offset, 0);
                if (firstIndex + i == selected) {
                    int color = sharedPaint.getColor();
                    // The highlight keeps the RGB of the theme colour at alpha 0x55. The previous
                    // colour is put back so the words are drawn in the text colour.
                    sharedPaint.setColor(ThemeColors.getHighlightColor() & 0x55FFFFFF);
                    canvas.drawRect(cell, sharedPaint);
                    sharedPaint.setColor(color);
                }
                drawItem(canvas, cell, words[i]);
            }
        }
        if (scrollBarShown && isScrollable()) {
            int viewHeight = getFlingRange();
            // The bar's share of the view matches the share of the content in view, and it is
            // never shorter than half a row. Example: a 120-pixel view with a limit of 80 gives
            // 120 * 120 / 200 = 72, and the bar's top moves down by 0 to 48 pixels.
            int barHeight = Math.max(getScrollStep() / 2, viewHeight * viewHeight / (viewHeight + getMinScroll()));
            int top = (candidateData == null ? 0 : candidateData.offsetPair[1])
                    + (viewHeight - barHeight) * -scrollOffset / getMinScroll();
            int right = offset + (candidateData == null ? 0 : candidateData.offsetPair[0]) + columns() * cellWidth();
            int color = sharedPaint.getColor();
            sharedPaint.setColor(ThemeColors.getTextColor() & 0x55FFFFFF);
            // A 4-pixel bar inside the right edge of the grid.
            canvas.drawRect(right - 4, top, right, top + barHeight, sharedPaint);
            sharedPaint.setColor(color);
        }
    }

    /** Draws one word centred in its cell. */
    protected void drawItem(Canvas canvas, Rect area, CoreString word) {
        if (word != null && word.value != null) {
            // Taking away the mean of ascent and descent centres the glyphs vertically on the
            // cell.
            float baseline = area.centerY() - (sharedPaint.descent() + sharedPaint.ascent()) / 2;
            canvas.drawText(word.value, area.centerX(), baseline, sharedPaint);
        }
    }
}
