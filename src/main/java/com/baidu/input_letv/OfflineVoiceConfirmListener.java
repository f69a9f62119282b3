/*
 * Turns on offline voice with the version index given at construction. It then updates the switch
 * and closes the version dialog.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;
import android.view.View;

class OfflineVoiceConfirmListener implements DialogInterface.OnClickListener {
    OfflineVoiceConfirmListener(ImeOffLineVoiceSettingActivity activity, int versionIndex) {
        offlineVoiceActivity = activity;
        this.versionIndex = versionIndex;
    }

    public void onClick(DialogInterface dialog, int which) {
        offlineVoiceActivity.voiceConfig.setOfflineVoice(true, versionIndex);
        // The switch is reset to state 0 before it is clicked, so its click handling starts from
        // that state. It is then made visible.
        offlineVoiceActivity.switchButton.setState(0);
        offlineVoiceActivity.switchButton.performClick();
        offlineVoiceActivity.switchButton.setVisibility(View.VISIBLE);
        offlineVoiceActivity.versionDialog.dismiss();
    }
    
    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
    final int versionIndex;

}
