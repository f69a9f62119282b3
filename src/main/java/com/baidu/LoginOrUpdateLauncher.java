/*
 * Dialog host that, as soon as it is built, either starts account login or opens ImeUpdateActivity
 * with type 26.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeUpdateActivity;

public class LoginOrUpdateLauncher extends BaseInstallDialog{
    public LoginOrUpdateLauncher(Context context) {
        super(context);
        // Login is started only when netStat is positive and no account is logged in. With no
        // network, or with a user already logged in, the update activity opens directly.
        if ((GlobalState.netStat > 0) && !AccountManager.getInstance().isLogin()) {
            startLogin();
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", (byte) 26);
            intent.setClass(context, ImeUpdateActivity.class);
            context.startActivity(intent);
        }
    }

    private void startLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", true);
        AccountManager.getInstance().startAccountLogin(context, bundle);
    }
}
