/*
 * Contract for the user's account session. It reports login state, opens the login screen
 * (optionally for a result), re-logs in through a callback, logs out, and exposes the account's
 * id, name and tokens along with the inherited backup URLs.
 */
package com.baidu.input.pub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

public interface AccountService extends BackupUrls {

    boolean isLogin();

    void startAccountLogin(Context ctx, Bundle extra);
    void startAccountLoginForResult(Activity act, int requestCode, Bundle extra);
    void relogin(SapiCallBack<SapiResponse> callback);
    boolean logout();

    String getUid();
    String getUsername();
    String getBduss();
    String getEncrptBduss();
}
