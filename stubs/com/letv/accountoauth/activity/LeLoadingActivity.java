// Stand-in for the phone-account OAuth SDK's LeLoadingActivity: turns a sign-in code into a signed-in account; no account service is reached, so sign-in fails as AccountControlActivity does.
package com.letv.accountoauth.activity;

public class LeLoadingActivity extends AccountControlActivity {
}
