/*
 * Holds a private static enable flag and fixed tables for package filtering: Android package names
 * of web browsers, package names of app store clients, a short list of order ids and a byte array.
 * isEnabled is the only public member and reports only on the flag. All the tables are private,
 * static and final, so they are fixed when the class loads and cannot be replaced afterwards.
 */
package com.baidu.input.ime.cloudinput.manage;

/**
 * Package filter.
 */
public class PackageFilter {
    /**
     * Enable flag.
     */
    private static byte flag = 0;
    /**
     * Enable function.
     *
     * @return true for enabled.
     */
    public static boolean isEnabled() {
        // Only the exact value 1 counts as enabled; 0 or any other value means disabled.
        return flag == 1;
    }
    private static final int[] orderIds =
    {1, 2,
            5, 6,
            3, 4};

    /**
     * Android package names of web browser apps.
     */
    private static final String[] browserPackages = {
        "com.UCMobile",
        "com.tencent.mtt",
        "com.qihoo.browser",
        "com.baidu.browser.apps",
        "com.ijinshan.browser_fast",
        "sogou.mobile.explorer",
        "com.android.chrome",
        "com.uc.browser.hd",
        "com.browser2345",
        "com.oupeng.browser",
        "org.mozilla.firefox",
        "com.UCMobile.cmcc",
        "com.mx.browser",
        "com.UCMobile.ac",
        "com.oupeng.mini.android",
        "com.uc.browser",
        "mobi.mgeek.TunnyBrowser",
        "com.opera.mini.android",
        "com.dolphin.browser.xf",
        "com.chrome.beta",
        "com.yuedong.browser",
        "com.android.browser"
    };

    /**
     * Android package names of app store clients.
     */
    private static final String[] appStorePackages = {
        "com.tencent.android.qqdownloader",
        "com.qihoo.appstore",
        "com.baidu.appsearch",
        "com.hiapk.marketpho",
        "com.wandoujia.phoenix2",
        "com.dragon.android.pandaspace",
        "com.mappn.gfan",
        "com.xiaomi.gamecenter",
        "com.xiaomi.market",
    };

    private static final byte[] encodedBlob = {
        -46, 113, -12, -73, 56, 77, 114, 101, 44, -60, 30, -36, -79, -72, -2,
        68, -102, 66, -59, 86, -119, -83, -71, 26, -101, -99, 71, 25, 99,
        -79, 57, -48, 41, -18, -77, -94, 2, 74, 110, 126, -121, -79, -112,
        80, -21, -85, 36, 58, 103, -58, 77, -72, -119, 15, 0, 101, -90, 117,
        81, -112, 78, -41, 95, 12, 38, -107, -39, -109, -125, 73, -90, 80,
        -21, -85, 36, -62, -73, -48, 73, 126, 47, -97, 120, 100, 103, 118,
        -80, -67, -109, -116, -30, 13, 58, 26, -14, -14, -116, 95, -80, 78,
        -11, -24, 9, -88, -93, -125, 16, -51, -108, -74, -100, -14, 14, 127,
        -48, 36, -64, -42, -62, -11, -2, 27, -53, -76, 110, 89, 58, 70, 103,
        100, 123, 123, 31, -23, -116, 103, -72, -103, -39, 32, 39, -58, 60,
        -87, 17, -128, 45, 48, 37, -101, 71, -85, 117, -89, 15, 53, 123, 11,
        20, 120, 95, 97, 26, 32, 45, -108, -23, -64, 106, -52, -77, 93, 3, 93,
        -34, 95, -63, -117, 8, -106, -119, -56, -11, 34, 47, 101, 114, -32, -59,
        -72, 100, -126, -77, -102, -17, -61, -116, -46, 112, -103, 49, -51, -66,
        -51, 113, -67, 26, -45, -64, -66, 42, -94, 116, 103, 77, -118, 116,
        -124, 53, -4, -43, -79, 21, -40, -128, 11, -108, 109, -73, -55, 115,
        -61, 22, -58, 106, 84, -26, 106, 42, 114, -81, -89, 67, -27, 95, -66,
        112, 90, 72, 105, 120, 106, -28, 43, 12, 60
    };
}
