package com.baidu.input_letv;

import android.widget.Toast;

import com.letv.accountoauth.LeAccountOauthSDK;

import java.util.HashMap;

class LeAccountOauthCallbackImpl implements LeAccountOauthSDK.LeAccountOauthCallback  {

    final ImeLeAccountActivity leAccountActivity;

    LeAccountOauthCallbackImpl(ImeLeAccountActivity activity) {
        leAccountActivity = activity;
    }

    /**
     * A null result map counts as a failed login.
     */
    public void onOauthResult(HashMap<String, Object> hashMap) {
        if (hashMap != null) {
            leAccountActivity.handleOauthResult(hashMap);
        } else {
            leAccountActivity.onFailed();
        }
    }

    public void onOauthBackClick() {
        Toast.makeText(leAccountActivity, "\u7528\u6237\u53d6\u6d88\u767b\u5f55", 0).show();
        leAccountActivity.finish();
    }

    /**
     * Only i == 0 with z true keeps the activity open; every other change finishes it.
     */
    public void onLeEcoPhoneAccountChanged(int i, boolean z) {
        if (z && i == 0) {
            return;
        }
        switch (i) {
        default:
            leAccountActivity.finish();
            break;
        }
    }
}
