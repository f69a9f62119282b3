/*
 * On the positive button, copies the checked version button into the activity's version field and
 * applies it. Other buttons change nothing.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class OfflineVoiceVersionConfirmListener implements DialogInterface.OnClickListener {
    OfflineVoiceVersionConfirmListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the first button is checked; when it is unchecked, version 1 is assumed.
            if (offlineVoiceActivity.versionButtons[0].isChecked()) {
                offlineVoiceActivity.version = 0;
            } else {
                offlineVoiceActivity.version = 1;
            }
            offlineVoiceActivity.applyVersion();
        }
    }

    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
