/*
 * Consumes every touch on the setting overlay, so touches on it go no further than this view.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.MotionEvent;
import android.view.View;

class SugSettingTouchListener implements View.OnTouchListener {
    final SugSettingView owner;
    SugSettingTouchListener(SugSettingView owner){
        this.owner = owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
