/*
 * Receives the outcome of a login flow and records it on the account activity. It shows a success
 * or failure toast and finishes the activity in both cases.
 */
package com.baidu.input_letv;

import android.widget.Toast;

import com.baidu.NoticeText;
import com.baidu.input.pub.GlobalState;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthorizationListener extends AuthorizationListener {

    final ImeAccountActivity accountActivity;

    LoginAuthorizationListener(ImeAccountActivity activity) {
        accountActivity = activity;
    }

    public void onSuccess() {
        Toast.makeText(accountActivity, accountActivity.getResources().getString(R.string.sapi_login_success), Toast.LENGTH_SHORT)
                .show();
        // The counter update is skipped when global settings do not exist yet. The number 642 is
        // passed as is.
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short)642);
        }
        accountActivity.setLoginResult(true);
        // Notices for the activity's loginType are cleared only on success, before the activity
        // finishes.
        NoticeText.clearNotice(accountActivity, accountActivity.loginType);
        accountActivity.finish();
    }

    public void onFailed(int errorCode, String original) {
        Toast.makeText(accountActivity, accountActivity.getResources().getString(R.string.sapi_login_fail), Toast.LENGTH_SHORT)
                .show();
        accountActivity.setLoginResult(false);
        accountActivity.finish();
    }

    public boolean onForgetPwd() {
        // Returns false for the forgotten-password event and does nothing else.
        return false;
    }
}
