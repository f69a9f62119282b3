// Stand-in for the phone-account OAuth SDK's OauthBaseActivity: base of its sign-in screens, here a plain Activity.
package com.letv.accountoauth.activity;

import android.app.Activity;

public class OauthBaseActivity extends Activity {
}
