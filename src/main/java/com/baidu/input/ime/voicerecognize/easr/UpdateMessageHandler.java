/*
 * Shows a short toast for each message it gets, with the text chosen by the owning button's
 * updateResult.
 */
package com.baidu.input.ime.voicerecognize.easr;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input_letv.R;

class UpdateMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 0, 1 and 2 are the button's same, lower and higher results. Any other value leaves
        // toastText as it was, which starts out as an empty string.
        switch (button.updateResult) {
            case 0:
                button.toastText = button.getResources().getString(R.string.offlinevoice_update_success);
                break;
            case 1:
                button.toastText = button.getResources().getString(R.string.offlinevoice_switch_to_lowversion_success);
                break;
            case 2:
                button.toastText = button.getResources().getString(R.string.offlinevoice_switch_to_highversion_success);
                break;
        }
        Toast.makeText(button.context, button.toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * The no-argument Handler constructor ties it to the looper of the thread that creates it,
     * here the button's constructor.
     */
    UpdateMessageHandler(OfflineVoicePluginStatusButton statusButton) {
        super();
        button = statusButton;
    }

    final OfflineVoicePluginStatusButton button;
}
