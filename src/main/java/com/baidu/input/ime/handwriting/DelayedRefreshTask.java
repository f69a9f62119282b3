package com.baidu.input.ime.handwriting;

/**
 * Redraws the board a second time once the popup around it has settled.
 */
final class DelayedRefreshTask implements Runnable {
    private final HandwritingBoard board;

    DelayedRefreshTask(HandwritingBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        board.invalidate();
    }
}
