package com.baidu.input.ime.handwriting;

/**
 * Fades the ink of the strokes written so far once the pen has rested, and redraws the board.
 */
final class TraceDelayTask implements Runnable {
    private final HandWritingTracer tracer;
    private final HandwritingBoard board;

    TraceDelayTask(HandWritingTracer tracer, HandwritingBoard board) {
        this.tracer = tracer;
        this.board = board;
    }

    @Override
    public void run() {
        if (!tracer.isEmpty()) {
            tracer.prepareDraw();
            board.invalidate();
        }
    }
}
