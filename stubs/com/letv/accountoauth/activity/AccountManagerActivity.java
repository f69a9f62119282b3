// Stand-in for the phone-account OAuth SDK's AccountManagerActivity: the phone account's management screen; there is no such account here, so it closes.
package com.letv.accountoauth.activity;

import android.os.Bundle;

public class AccountManagerActivity extends OauthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
