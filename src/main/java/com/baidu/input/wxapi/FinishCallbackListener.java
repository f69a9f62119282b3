/*
 * Closes the owning WXEntryActivity when the SAPI web view signals that its flow has finished.
 */
package com.baidu.input.wxapi;

import com.baidu.sapi2.SapiWebView;

class FinishCallbackListener implements SapiWebView.OnFinishCallback {
    final WXEntryActivity activity;

    FinishCallbackListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
