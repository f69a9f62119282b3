package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.input.pub.LeAuthBean;
import com.baidu.input.pub.LeAuthManager;
import com.letv.accountoauth.LeAccountOauthSDK;
import com.letv.accountoauth.activity.AccountControlActivity;

import java.util.HashMap;

/**
 * Login through the phone's own account: opens the account SDK's sign-in screen and stores the
 * signed-in account with LeAuthManager. The activity result tells the caller whether it worked.
 */
public class ImeLeAccountActivity extends Activity {
    private static final int REQUEST_OAUTH = 1;
    final LeAccountOauthCallbackImpl oauthCallback = new LeAccountOauthCallbackImpl(this);
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeAccountOauthSDK.getInstance().setCallback(oauthCallback);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, AccountControlActivity.class), REQUEST_OAUTH);
        }
    }

    @Override
    protected void onDestroy() {
        if (LeAccountOauthSDK.getInstance().getCallback() == oauthCallback) {
            LeAccountOauthSDK.getInstance().setCallback(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen closed without a result reaching the callback.
        if (requestCode == REQUEST_OAUTH && !answered && !isFinishing()) {
            onFailed();
        }
    }

    /**
     * Stores the account from the SDK's result; a result without an account id fails.
     */
    final void handleOauthResult(HashMap<String, Object> result) {
        Object uid = result.get("uid");
        if (uid == null) {
            onFailed();
            return;
        }
        answered = true;
        Object name = result.get("nickname");
        Object token = result.get("access_token");
        LeAuthManager.getInstance().saveAuthBean(new LeAuthBean(String.valueOf(uid),
                name != null ? String.valueOf(name) : String.valueOf(uid),
                token != null ? String.valueOf(token) : null));
        Toast.makeText(this, R.string.sapi_login_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    final void onFailed() {
        answered = true;
        Toast.makeText(this, R.string.sapi_login_fail, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
