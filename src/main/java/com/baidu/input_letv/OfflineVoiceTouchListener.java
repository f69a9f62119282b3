/*
 * Consumes every touch on the views it is attached to by returning true, so those views do not
 * handle the touch themselves.
 */
package com.baidu.input_letv;

import android.view.MotionEvent;
import android.view.View;

class OfflineVoiceTouchListener implements View.OnTouchListener {
    OfflineVoiceTouchListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
