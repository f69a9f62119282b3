/*
 * Touch handler that closes the panel's alert dialog on any touch event and returns true, so the
 * touch is consumed and not passed on.
 */
package com.baidu.input.ime.front;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final ClipboardView panel;

    TouchDismissListener(ClipboardView clipboardView) {
        this.panel = clipboardView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.panel.dismissAlertDialog();
        return true;
    }
}
