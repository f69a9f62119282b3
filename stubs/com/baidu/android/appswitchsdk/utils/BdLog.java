// Stand-in for the app-switch SDK's BdLog: logging.
package com.baidu.android.appswitchsdk.utils;

import android.util.Log;

public class BdLog {

    private static final String TAG = "BdLog";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.w(TAG, t);
    }
}
