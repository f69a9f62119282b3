/*
 * Passes the settings task's completion to the view's handler as a what 2 message, then stores the
 * task's session token for the settings tip.
 */
package com.baidu;

import android.os.Message;

class SettingsListener
implements TaskCallback {
    final LoginGuideView owner;

    SettingsListener(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void onComplete(int code, int result) {
        Message message = this.owner.mHandler.obtainMessage();
        message.what = 2;
        message.arg1 = result;
        this.owner.mHandler.sendMessage(message);
        this.owner.settingsDate = this.owner.settingsSync.getSessionToken();
    }
}
