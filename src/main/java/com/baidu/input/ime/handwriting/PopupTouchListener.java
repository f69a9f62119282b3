package com.baidu.input.ime.handwriting;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor of the board's popup. A touch outside the popup refreshes the board; every
 * other touch goes on to the board.
 */
final class PopupTouchListener implements View.OnTouchListener {
    private final HandwritingBoard board;

    PopupTouchListener(HandwritingBoard board) {
        this.board = board;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            board.refreshAfterDelay();
        }
        return false;
    }
}
