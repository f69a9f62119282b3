package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * Shows the floating keyboard once the reloaded skin has been laid out.
 */
final class FloatModeRunnable implements Runnable {
    private final InputHandler handler;

    FloatModeRunnable(InputHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ImeService ime = GlobalState.imeService;
        if (ime == null || ime.inputView == null || !KeyboardSettings.floatEnabled) {
            return;
        }
        FloatModeView.getInstance(ime).show(ime.inputView);
    }
}
