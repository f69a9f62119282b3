/*
 * Handles clicks on the two version buttons of the offline voice activity. It selects the clicked
 * version and relabels the version dialog's positive button.
 */
package com.baidu.input_letv;

import android.content.DialogInterface;
import android.view.View;

class OfflineVoiceChoiceClickListener implements View.OnClickListener {
    OfflineVoiceChoiceClickListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(View v) {
        if (offlineVoiceActivity.versionButtons != null) {
            // The first button, and any view other than the two buttons, map to index 0. Only the
            // second button maps to 1.
            int index = v != offlineVoiceActivity.versionButtons[0] ? v == offlineVoiceActivity.versionButtons[1] ? 1 : 0 : 0;
            offlineVoiceActivity.selectVersion(index, true);
            setPositiveButtonText(index);
        }
    }
    
    private void setPositiveButtonText(int index) {
        // A version that differs from the current one gets the confirm-and-download label, and the
        // current one gets plain confirm. The two checks are exclusive, so exactly one label is
        // set.
        if (index != offlineVoiceActivity.version) {
            offlineVoiceActivity.versionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.bt_confirm_and_download);
        }
        if (index == offlineVoiceActivity.version) {
            offlineVoiceActivity.versionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.bt_confirm);
        }
    }
    
    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
