/*
 * Handles WeChat problems raised by the SAPI web view. When WeChat is not installed or its service
 * reports an error, it shows a matching long toast and closes WXEntryActivity; the error code is
 * not shown.
 */
package com.baidu.input.wxapi;

import android.widget.Toast;

import com.baidu.input_letv.R;
import com.baidu.sapi2.SapiWebView;

class WeixinHandlerImpl implements SapiWebView.WeixinHandler {
    final WXEntryActivity activity;

    WeixinHandlerImpl(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleNotInstall() {
        Toast.makeText(activity, activity.getString(R.string.sapi_wx_not_install),
                Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void handleServerError(String errorCode) {
        Toast.makeText(activity, activity.getString(R.string.sapi_wx_service_error),
                Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
