/*
 * Finishes the account activity when the web login view reports that it has finished.
 */
package com.baidu.input_letv;

import com.baidu.sapi2.SapiWebView;

class LoginFinishCallback implements SapiWebView.OnFinishCallback {

    final ImeAccountActivity accountActivity;

    LoginFinishCallback(ImeAccountActivity activity) {
        accountActivity = activity;
    }

    public void onFinish() {
        accountActivity.finish();
    }
}
