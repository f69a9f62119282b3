// Stand-in for the phone-account OAuth SDK's LeLoadingActivity: turns a sign-in code into a signed-in account; no account service is reached, so sign-in fails.
package com.letv.accountoauth.activity;

import android.os.Bundle;

import com.letv.accountoauth.LeAccountOauthSDK;

public class LeLoadingActivity extends OauthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeAccountOauthSDK.LeAccountOauthCallback callback = LeAccountOauthSDK.getInstance().getCallback();
        if (callback != null) {
            callback.onOauthResult(null);
        }
        finish();
    }
}
