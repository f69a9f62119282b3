/*
 * Passes the login task's completion to the view's handler as a what 1 message carrying the
 * result, so it is handled on that looper.
 */
package com.baidu;

import android.os.Message;

class LoginListener
implements TaskCallback {
    final LoginGuideView owner;

    LoginListener(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void onComplete(int code, int result) {
        Message message = this.owner.mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = result;
        this.owner.mHandler.sendMessage(message);
    }
}
