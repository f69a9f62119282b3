/*
 * Dismisses the shared GlobalState.dialog and clears the reference, so later null checks see no
 * dialog. The clicked dialog and button are not used.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class OfflineVoiceDialogDismissListener implements DialogInterface.OnClickListener {
    OfflineVoiceDialogDismissListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (GlobalState.dialog != null) {
            GlobalState.dialog.dismiss();
            GlobalState.dialog = null;
        }
    }

    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
