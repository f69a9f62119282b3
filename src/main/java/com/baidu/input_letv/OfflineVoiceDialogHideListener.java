/*
 * Dismisses the shared GlobalState.dialog only if it is showing, and keeps the reference. Two
 * other listeners also set the reference to null.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class OfflineVoiceDialogHideListener implements DialogInterface.OnClickListener {
    OfflineVoiceDialogHideListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (GlobalState.dialog != null && GlobalState.dialog.isShowing()) {
            GlobalState.dialog.dismiss();
        }
    }

    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
