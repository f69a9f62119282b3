package com.baidu;

import android.graphics.Canvas;

import com.baidu.input.pub.Global;

/**
 * Represent a candidate bar with touch support.It shows little right caret if
 * right part is available.
 */
public final class CandidateTouchHandler extends CandidateBar {
    /**
     * Instantiates a new candidate touch handler.
     * 
     * @param supportFlipBoard
     *            the support flip board
     */
    public CandidateTouchHandler(boolean supportFlipBoard) {
    }

    @Override
    protected final void drawBackground(Canvas canvas) {
        if (hasRightPart)
            drawMoreArrow(canvas);
    }

    @Override
    public final boolean onTouchDown(int x, int y) {
        // Every gesture starts with the drag, key and last-key flags cleared. lastKey later marks
        // a down inside candRect.
        lastDownX = x;
        needsRedraw = false;
        animTimes[1] = System.currentTimeMillis();
        resetHover();
        keyPressed = lastKey = false;

        if (Global.candTouchEnabled && candRect.contains(x, y)) {
            selectAt(x);
            // Only indices below candWordCount are marked; any other pick leaves no pending state.
            if (selectedIndex >= 0 && selectedIndex < candWordCount)
                confirmSelection();
            else
                animState = 0;
            lastKey = true;
            return true;
        } else {
            // classifyTouch returns 1 for the right-part box, 16 for the candidate area, and 0
            // otherwise.
            animState = classifyTouch(x, y);
            // This is the only path that leaves the event unconsumed.
            if (animState == 0)
                return false;
            if (animState == 16) {
                if (hoverSlot >= 0)
                    needsRedraw = true;
                pressHovered();
            } else {
                // Code 1 is recorded as a key press. animState is cleared so onTouchUp does not
                // treat the touch as a slide.
                keyPressed = animState == 1;
                animState = 0;
            }
            selectedIndex = -1;
            return true;
        }
    }

    @Override
    public final boolean handleTouch(int x, int y, int downx) {
        keyPressed = false;

        // After a down inside candRect, moves never slide this bar.
        if (lastKey)
            animState = 0;
        else if (needsRedraw == true) {
            // Scrolls by the total distance from the down point, not the distance since the last
            // move.
            dragOffset = dragBy(x - downx);
            resetHover();
            animState = 20;
        } else {
            animState = classifyTouch(x, y);
            if (animState != 0) {
                if (animState == 16)
                    releaseHovered();
                else {
                    keyPressed = animState == 1;
                    animState = 0;
                }
                selectedIndex = -1;
            }
        }
        return true;
    }

    @Override
    public final boolean onTouchUp(int x, int y) {
        // lastKey and needsRedraw come from different down paths, so at most one of these two
        // applies.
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
            // Picking a candidate here also notifies the cloud controller.
            cloudCtrl.flushPending();
            selectionPending = true;
        }

        // just a key act or coordinate invalid
        else {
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
        int cell = 0;
        int x = 0;
        // Lays out at most 16 slots. atEnd is set only on reaching an empty slot, not when the
        // layout runs out of room.
        for (int i = 0; i < 16; i++) {
            if (cands[i] == null || !cands[i].isOccupted()) {
                atEnd = true;
                break;
            }
            x = layoutCand(cell, x, cands[i], 0, 0);
            // Unavailable for current layout
            if (x < 0)
                break;
            cell += 5;
        }
    }

    /**
     * Map coordinate to logical action for touch down event.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the byte
     */
    private final byte classifyTouch(int x, int y) {
        // The right-part box is tested before the candidate area, so it wins where the two
        // overlap.
        if (hasRightPart && candWordCount > 0
                && selectedRect.contains(x, y))
            return 1;

        // True for touching background
        if (hitTest(x, y)) {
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

        return 0;
    }
}
