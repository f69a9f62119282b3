package com.baidu.input_letv;

import android.content.DialogInterface;

class OfflineVoiceDismissListener implements DialogInterface.OnClickListener {
    OfflineVoiceDismissListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons leave the version dialog open.
        if (which == -1 && offlineVoiceActivity.versionDialog != null) {
            offlineVoiceActivity.versionDialog.dismiss();
        }
    }

    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
