package com.baidu;

/**
 * The hint of the pressed key. A dialog over the keyboard suspends it, so no hint pops up over
 * the dialog; dismissing the dialog resumes it as it was.
 */
public final class InputTip {
    private final InputHandler handler;
    private boolean suspended;
    private boolean wasEnabled;

    InputTip(InputHandler handler) {
        this.handler = handler;
    }

    public void suspend() {
        if (!suspended) {
            suspended = true;
            wasEnabled = handler.imeState.hintPopupEnabled;
            handler.imeState.hintPopupEnabled = false;
            handler.showHint(null);
        }
    }

    public void resume() {
        if (suspended) {
            suspended = false;
            handler.imeState.hintPopupEnabled = wasEnabled;
        }
    }
}
