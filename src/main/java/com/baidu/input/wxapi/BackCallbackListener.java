/*
 * Closes the owning WXEntryActivity when the SAPI web view reports a back action.
 */
package com.baidu.input.wxapi;

import com.baidu.sapi2.SapiWebView;

class BackCallbackListener implements SapiWebView.OnBackCallback {
    final WXEntryActivity activity;

    BackCallbackListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.finish();
    }
}
