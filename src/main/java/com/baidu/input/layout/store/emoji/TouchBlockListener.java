/*
 * Returns true for every touch, so the view it is set on consumes all touches without passing them
 * to its own handling.
 */
package com.baidu.input.layout.store.emoji;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final EmojiDetailDialog dialog;

    TouchBlockListener(EmojiDetailDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
