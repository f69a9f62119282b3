/*
 * Static checks of whether the device's API level is at least a named release, each comparing
 * Build.VERSION.SDK_INT with a Build.VERSION_CODES constant; ArrayUtil inherits them by extending
 * this class.
 */
package com.baidu.util;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class SdkVersion {

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
