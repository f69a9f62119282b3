// Stand-in for the phone-account OAuth SDK's AccountControlActivity: asks the phone's own account to sign in; there is none here, so sign-in fails.
package com.letv.accountoauth.activity;

import android.os.Bundle;

import com.letv.accountoauth.LeAccountOauthSDK;

public class AccountControlActivity extends OauthBaseActivity {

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
