package com.baidu.input.jsbridge;

import android.util.Log;

/**
 * Used for calls that the page sends without a callback id: the answer has nowhere to go and is
 * only logged.
 */
public class JsDefaultCallback implements JsCallback {
    private static final String TAG = "JsBridge";

    @Override
    public void onResult(String result) {
        Log.d(TAG, "result: " + result);
    }

    @Override
    public void onCallback(String json) {
        Log.d(TAG, "callback: " + json);
    }
}
