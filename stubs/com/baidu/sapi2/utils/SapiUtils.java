// Stand-in for the account SDK's SapiUtils: screen unit conversion for the sign-in views.
package com.baidu.sapi2.utils;

import android.content.Context;

public class SapiUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
