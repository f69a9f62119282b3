/*
 * Handles the SAPI login result for WXEntryActivity. On success it shows a toast, bumps a settings
 * counter and clears the notice tied to the activity's login flag. On failure it shows the error
 * code and message, and reopens the recorded caller component if there is one. Both paths close
 * the activity.
 */
package com.baidu.input.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.NoticeText;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthListener extends AuthorizationListener {
    final WXEntryActivity activity;

    LoginAuthListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(activity, activity.getString(R.string.sapi_wx_login_success),
                Toast.LENGTH_LONG).show();
        // Settings may not be set up yet, so the counter is skipped when it is null.
        if (GlobalState.settings != null) GlobalState.settings.addCount((short) 670);
        NoticeText.clearNotice(activity, activity.loginFlag);
        activity.finish();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        // The toast reads as the failure text followed by "(code:message)".
        Toast.makeText(activity, String.format(activity.getString(
                R.string.sapi_login_fail) + "(%d:%s)", errCode, errMsg), Toast.LENGTH_SHORT).show();
        if (WXEntryActivity.loginCallerComponent != null) {
            Intent intent = new Intent();
            intent.setComponent(WXEntryActivity.loginCallerComponent);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
