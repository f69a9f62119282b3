/*
 * Click handler that switches the content view to its list mode by calling switchToList(true);
 * nothing else changes here.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.View;

class SwitchToListClickListener implements View.OnClickListener {
    final FloatContentView content;

    SwitchToListClickListener(FloatContentView caller) {
        content = caller;
    }

    @Override
    public void onClick(View v) {
        content.switchToList(true);
    }
}
