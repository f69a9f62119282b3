package com.baidu;

import com.baidu.input.pub.GlobalState;

/**
 * Where the cloud candidate bar stands while it is shown over the input view: the touchable
 * area of the input view has to reach up to it.
 */
public final class CandidateOffsetHelper {
    private static int offsetY;

    /** The bar is shown at anchorY (measured from the bottom of the screen). */
    public static void applyOffset(int anchorY) {
        if (offsetY != anchorY) {
            offsetY = anchorY;
            requestLayout();
        }
    }

    public static void resetOffset() {
        if (offsetY != 0) {
            offsetY = 0;
            requestLayout();
        }
    }

    public static int getOffset() {
        return offsetY;
    }

    /** A card opens over the bar: the text being composed is committed first. */
    public static void commitPendingInput() {
        if (GlobalState.imeService != null && GlobalState.imeService.controller != null) {
            GlobalState.imeService.controller.finishComposing();
        }
    }

    private static void requestLayout() {
        if (GlobalState.imeService != null && GlobalState.imeService.inputView != null) {
            GlobalState.imeService.inputView.requestLayout();
        }
    }
}
