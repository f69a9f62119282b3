/*
 * Closes the offline voice activity's version dialog when a dialog's positive button is clicked.
 * Nothing happens if the version dialog is null.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;

class OfflineVoiceDismissListener implements DialogInterface.OnClickListener {
    OfflineVoiceDismissListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Other buttons leave the version dialog open.
        if (which == DialogInterface.BUTTON_POSITIVE && offlineVoiceActivity.versionDialog != null) {
            offlineVoiceActivity.versionDialog.dismiss();
        }
    }

    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
