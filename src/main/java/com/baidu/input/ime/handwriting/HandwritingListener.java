package com.baidu.input.ime.handwriting;

import com.baidu.SoftKeyboardView;

/**
 * Ties the handwriting board to the keyboard view that shows it.
 */
public final class HandwritingListener {
    private final SoftKeyboardView view;

    public HandwritingListener(SoftKeyboardView view) {
        this.view = view;
    }

    public SoftKeyboardView getView() {
        return view;
    }
}
