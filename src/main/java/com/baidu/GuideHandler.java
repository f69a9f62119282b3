/*
 * Receives task results on the handler's looper, records them in the owning view's flags, then
 * asks the view whether both syncs have finished.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;

final class GuideHandler
extends Handler {
    final LoginGuideView owner;

    GuideHandler(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            this.owner.dismissProgress();
            return;
        }
        // what 1 carries the login result and what 2 the settings result; arg1 above zero means
        // success, so zero or negative counts as failure.
        switch (message.what) {
            default: {
                break;
            }
            case 1: {
                this.owner.loginDone = true;
                if (message.arg1 > 0) {
                    this.owner.loginOk = true;
                    break;
                }
                this.owner.loginOk = false;
                break;
            }
            case 2: {
                int result = message.arg1;
                this.owner.settingsDone = true;
                if (result > 0) {
                    this.owner.settingsOk = true;
                } else {
                    this.owner.settingsOk = false;
                    // Marking a failed settings result as synced keeps the next startSync from
                    // restarting the settings task.
                    this.owner.settingsSynced = true;
                }
            }
        }
        this.owner.checkSyncComplete();
    }
}
