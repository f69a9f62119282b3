/*
 * Turns down, move and up events on the candidate bar into candidate picks, swipes of the
 * candidate row, drags of a pressed hover slot, or key and background actions. A down inside
 * candRect selects the word under it and sets lastKey. Elsewhere classifyTouch returns 1 for the
 * selected rect, 16 for a background hit or 0, and a press on a hover slot sets needsRedraw. These
 * two flags decide how handleTouch treats moves and how onTouchUp ends the gesture. layoutCands
 * places up to 16 candidates five cells apart.
 */
package com.baidu;

import android.graphics.Canvas;

import com.baidu.input.pub.Global;

/**
 * Represent a candidate bar with touch support.It shows little right caret if
 * right part is available.
 */
public final class CandidateGridTouchHandler extends CandidateBar {

    @Override
    protected final void drawBackground(Canvas canvas) {
        if (hasRightPart)
            drawMoreArrow(canvas);
    }

    @Override
    public final boolean onTouchDown(int x, int y) {
        // Every per-gesture flag is cleared here, so nothing from the previous gesture leaks into
        // this one.
        lastDownX = x;
        needsRedraw = false;
        resetHover();
        animTimes[1] = System.currentTimeMillis();
        lastKey = false;
        keyPressed = false;

        // touching candidates bar
        if (Global.candTouchEnabled && candRect.contains(x, y)) {
            selectAt(x);
            // A touch past the last word is inside the bar but picks nothing, so no animation
            // state is kept.
            if (selectedIndex >= 0 && selectedIndex < candWordCount)
                confirmSelection();
            else
                animState = 0;
            // lastKey routes later moves to moveSwipe and the up event to finishSwipe.
            lastKey = true;
            return true;
        } else {
            animState = classifyTouch(x, y);
            if (animState == 0)
                return false;
            if (animState == 16) {
                // A press that landed on a hover slot turns later moves into drags.
                if (hoverSlot >= 0)
                    needsRedraw = true;
                pressHovered();
            } else {
                // Code 1 only marks a key press; animState is cleared so onTouchUp does not treat
                // it as an animation.
                keyPressed = animState == 1;
                animState = 0;
            }
            // -1 stops onTouchUp from reading this gesture as a candidate pick.
            selectedIndex = -1;
            return true;
        }
    }

    @Override
    public final boolean handleTouch(int x, int y, int downx) {
        keyPressed = false;

        // Both moveSwipe and dragBy get the distance from the down point, not from the last move.
        if (lastKey)
            animState = moveSwipe(x - downx);
        else if (needsRedraw == true) {
            dragOffset = dragBy(x - downx);
            resetHover();
            // 20 marks an active drag; dragOffset keeps the distance it returned.
            animState = 20;
        } else {
            animState = classifyTouch(x, y);
            if (animState == 0)
                return false;
            if (animState == 16)
                releaseHovered();
            else {
                keyPressed = animState == 1;
                animState = 0;
            }
            selectedIndex = -1;
        }
        return true;
    }

    @Override
    public final boolean onTouchUp(int x, int y) {
        // Both checks can run. If both flags are set, the drag result replaces the swipe result.
        if (lastKey)
            animState = finishSwipe(x);
        if (needsRedraw == true)
            animState = finishDrag();

        if (animState != 0) {
            resetState(false, true);


        }
        // a candidate was picked
        else if (selectedIndex >= 0) {
            resetState(true, false);
            selectionPending = true;
        }

        // just a key act or coordinate invalid
        else {
            // Re-classifying at the up point runs the same hover and popup updates as a press
            // there.
            animState = classifyTouch(x, y);
            resetState(false, true);
        }
        return true;
    }

    @Override
    public final byte mapKeyToAction(int code) {
        return handleDpadKey(code);
    }

    @Override
    protected final void layoutCands() {
        // Each candidate takes 5 cells. layoutCand returns the next x, or a negative value when
        // the word does not fit.
        int cell = 0;
        int x = 0;
        byte i;
        for (i = 0; i < 16; i++) {
            if (cands[i] == null || !cands[i].isOccupted()) {
                // atEnd is set only when an empty or unoccupied slot ends the list, not when the
                // loop stops for lack of room.
                atEnd = true;
                break;
            }
            x = layoutCand(cell, x, cands[i], leftPad >> i, 0);
            // Unavailable for current layout
            if (x < 0)
                break;
            cell += 5;
        }
    }

    /**
     * Classify touch.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the byte
     */
    private final byte classifyTouch(int x, int y) {
        // Code 1 needs a right part, at least one word and a touch inside selectedRect.
        if (hasRightPart && candWordCount > 0
                && selectedRect.contains(x, y))
            return 1;

        // True for touching background
        if (hitTest(x, y)) {
            // With an extra row, a slot is picked only while the hovered item is the primary one;
            // any other hover is cleared.
            if (hasExtraRow) {
                if (hoverIndex == primaryIndex)
                    pickSlotAt(x);
                else
                    resetHover();
            }
            // A popup that an item opens points at it (the tool row's own slots at theirs).
            anchorPopupToHovered();

            return 16;
        } else {

            // Clear any hover decorations
            resetHover();
        }
        // 0 means the touch hit nothing this bar handles.
        return 0;
    }
}
