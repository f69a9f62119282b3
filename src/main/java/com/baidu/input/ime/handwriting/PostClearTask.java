package com.baidu.input.ime.handwriting;

/**
 * Clears the ink of a full-screen board after its composition was dropped.
 */
final class PostClearTask implements Runnable {
    private final HandwritingBoard board;

    PostClearTask(HandwritingBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        HandWritingTracer tracer = board.getEventHandler();
        if (tracer != null) {
            tracer.clearTrace(true);
        }
    }
}
