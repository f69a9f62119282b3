/*
 * Either downloads offline voice or turns it on directly, depending on GlobalState.netStat.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.input.pub.GlobalState;

class OfflineVoiceRetryListener implements DialogInterface.OnClickListener {
    OfflineVoiceRetryListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // When netStat is 1, the download of version 0 is confirmed. Any other value turns on
        // offline voice with version 0, resets and clicks the switch, shows it, and closes the
        // version dialog.
        if (GlobalState.netStat == 1) {
            offlineVoiceActivity.confirmDownload(0);
        } else {
            offlineVoiceActivity.voiceConfig.setOfflineVoice(true, 0);
            offlineVoiceActivity.switchButton.setState(0);
            offlineVoiceActivity.switchButton.performClick();
            offlineVoiceActivity.switchButton.setVisibility(View.VISIBLE);
            offlineVoiceActivity.versionDialog.dismiss();
        }
    }
    
    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
