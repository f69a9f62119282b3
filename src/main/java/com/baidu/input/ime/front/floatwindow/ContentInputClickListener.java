/*
 * Click handler for the content panel's input control. With empty input text it starts the panel's
 * hide animation and re-evaluates the float views; with text present it plays the input view's
 * exit animation instead.
 */
package com.baidu.input.ime.front.floatwindow;

import android.text.TextUtils;
import android.view.View;

class ContentInputClickListener implements View.OnClickListener {
    final FloatContentView content;

    ContentInputClickListener(FloatContentView caller) {
        content = caller;
    }

    @Override
    public void onClick(View v) {
        FloatWindowManager manager = FloatWindowManager.getInstance(content.mContext);
        // The pending mark is set whether or not any text was typed.
        manager.getHelper().markFloatPending();
        if (TextUtils.isEmpty(content.inputView.getInputText())) {
            content.config.animateContentHide();
            content.config.recheck();
        } else {
            content.inputView.playExitAnimation(content.exitAnim);
        }
    }
}
