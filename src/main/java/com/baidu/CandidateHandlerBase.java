package com.baidu;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.baidu.input_letv.ImeService;

/**
 * A candidate bar driven by keys and plain taps: the d-pad moves the choice and turns the pages,
 * a tap on a word picks it. Subclasses may give the bar arrow zones by mapping touches to them.
 */
public abstract class CandidateHandlerBase extends CandidateBar {
    /** Words stay in their laid-out cells; a bar that moves them clears this. */
    protected boolean fixedLayout = true;
    /** Width kept at each end of the word row, for subclasses that draw there. */
    protected int arrowZoneWidth;
    /** The zone the touch went down in (see mapTouchArea), 0 for none. */
    protected byte pendingCode;

    public static void attach(ImeService service) {
        attachService(service);
    }

    /** 0 outside the bar, 2 the left arrow, 3 the right arrow and 4 the words. */
    protected byte mapTouchArea(int x, int y) {
        return boardRect.contains(x, y) && candRect.contains(x, y) ? (byte) 4 : (byte) 0;
    }

    @Override
    public byte mapKeyToAction(int code) {
        return handleDpadKey(code);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
    }

    @Override
    protected void layoutCands() {
        int cell = 0;
        atEnd = false;
        for (int i = 0; i < 16; i++) {
            if (cands[i] == null || !cands[i].isOccupted()) {
                atEnd = true;
                break;
            }
            if (layoutCand(cell, 0, cands[i], 0, 0) < 0 && fixedLayout) {
                break;
            }
            cell += 5;
        }
    }

    /** The word whose cell holds x, or -1. */
    private int wordAt(int x) {
        for (int i = 0; i < candWordCount; i++) {
            int left = candRect.left + cellLayout[i * 5];
            int right = candRect.left + cellLayout[i * 5 + 1];
            if (x >= left && x < right) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        pendingCode = mapTouchArea(x, y);
        keyPressed = pendingCode == 2 || pendingCode == 3;
        selectedIndex = (short) (pendingCode == 4 ? wordAt(x) : -1);
        animState = 0;
        needsInvalidate = true;
        return pendingCode != 0;
    }

    @Override
    public boolean handleTouch(int x, int y, int downx) {
        // Leaving the zone of the down cancels the press.
        if (pendingCode != 0 && mapTouchArea(x, y) != pendingCode) {
            pendingCode = 0;
            keyPressed = false;
            selectedIndex = -1;
            needsInvalidate = true;
        }
        return true;
    }

    /** A release in its down zone acts: an arrow turns the page, a word is picked. */
    @Override
    public boolean onTouchUp(int x, int y) {
        byte code = pendingCode;
        pendingCode = 0;
        keyPressed = false;
        needsInvalidate = true;
        if (code == 0 || mapTouchArea(x, y) != code) {
            animState = 0;
            return code != 0;
        }
        switch (code) {
            case 2:
                animState = atStart ? 0 : handleDpadKey(KeyEvent.KEYCODE_DPAD_UP);
                break;
            case 3:
                animState = atEnd ? 0 : handleDpadKey(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            default:
                if (selectedIndex >= 0 && selectedIndex == wordAt(x)) {
                    selectionPending = true;
                    confirmSelection();
                }
                break;
        }
        return true;
    }
}
