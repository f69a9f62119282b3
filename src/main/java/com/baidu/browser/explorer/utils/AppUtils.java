/*
 * Static Android helpers. isBrowserPackage tests whether a package is among the activities that
 * resolve a VIEW intent for a fixed web address. Two methods read the active network and whether
 * it is Wi-Fi. showAppSwitch opens a URL through BdAppSwitchManager. getDecodedWebUrl extracts and
 * decodes a "weburl" query parameter using getQueryParam's own string scan, not a URI parser.
 * isBrowserPackage and showAppSwitch catch exceptions and print them instead of propagating.
 */
package com.baidu.browser.explorer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.appswitchsdk.BdAppSwitchManager;

import java.net.URLDecoder;
import java.util.List;

public final class AppUtils {
    
    /**
     * 检测指定的应用是不是浏览器包。
     *
     * @param packageName 包名。
     * @param activity    当前activity用于获取包管理器。
     * @return 返回true表示传递的包名为当前浏览器包。否则为false。
     */
    public static boolean isBrowserPackage(Activity activity, String packageName) {
        // Returns false for an empty package name, a null activity, or any exception from
        // resolving the intent.
        boolean isPkgExist = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.portal.example"));
            if (!TextUtils.isEmpty(packageName) && activity != null) {
                isPkgExist = isPackageHandling(activity, intent, packageName);
            }
        } catch (Exception e) {
            BdLog.printStackTrace(e);
        }
        return isPkgExist;
    }
    
    /**
     * Scans the activities that resolve the intent and looks for an exact package-name match. Null
     * entries and entries without activity info are skipped.
     */
    private static boolean isPackageHandling(Activity activity, Intent intent, String packageName) {
        if (intent == null || activity == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm
                .queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                if (info != null && info.activityInfo != null
                        && packageName.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true only for TYPE_WIFI. A null argument, meaning there is no active network, gives
     * false.
     */
    public static boolean isWifi(NetworkInfo activeNetwork) {
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null when the context is null or the connectivity service is unavailable. isWifi
     * treats null as not Wi-Fi.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                return connectivity.getActiveNetworkInfo();
            }
        }
        return null;
    }

    public static void showAppSwitch(final Activity activity, final String url, final String pageUrl) {
        try {
            // A null activity or an empty URL returns quietly. Exceptions from parsing the URL or
            // from the switch manager are printed, not thrown.
            if (activity == null || TextUtils.isEmpty(url)) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            BdAppSwitchManager.getInstance().showAppSwitch(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDecodedWebUrl(Context context, String url){
        // Returns the weburl parameter if present, decoded unless its escapes are malformed,
        // otherwise the original URL. A present but empty parameter ("weburl=") returns "". The
        // one-argument decode uses the platform charset and turns '+' into a space.
        String targetUrl = getQueryParam(url, "weburl");
        if(!TextUtils.isEmpty(targetUrl)) {
            try {
                targetUrl = URLDecoder.decode(targetUrl);
            } catch (IllegalArgumentException e) {
                BdLog.printStackTrace(e);
            }
        }
        if(targetUrl != null){
            url = targetUrl;
        }
        return url;
    }

    /**
     * 返回url查询串中指定参数的值；参数无值时返回空串，不存在时返回null。
     */
    public static String getQueryParam(String url, String name) {
        // url and name must be non-null, because length is read on both. Example: for url
        // "a?x=1&weburl=b%2Fc" and name "weburl", the scan starts at 2. The first pair "x=1" has a
        // key length of 1, so it is skipped. The scan moves to 6, where '=' sits at 12, giving a
        // key length of 6 that matches. The method returns "b%2Fc".
        int length = url.length();
        // With no '?', indexOf gives -1, so the scan starts at 0 and the whole string is treated
        // as the query.
        int start = url.indexOf("?") + 1;
        while (true) {
            int ampIndex = url.indexOf('&', start);
            int end;
            if (ampIndex != -1) {
                end = ampIndex;
            } else {
                end = length;
            }
            int eqIndex = url.indexOf('=', start);
            // An '=' found past the next '&' belongs to a later pair, so it is clamped to end and
            // this pair is treated as having no value.
            if (eqIndex > end || eqIndex == -1) {
                eqIndex = end;
            }
            // The key must match name exactly in both length and characters, case-sensitively. For
            // example, "web" does not match "weburl=".
            if (((eqIndex - start) == name.length())
                    && (url.regionMatches(start, name, 0, name.length()))) {
                // A bare key such as "?weburl&x=1" returns the empty string.
                if (eqIndex == end) {
                    return "";
                }
                return url.substring(eqIndex + 1, end);
            }
            // The first matching pair wins, so later duplicates are ignored. After the last
            // segment, the method returns null.
            if (ampIndex == -1) {
                break;
            }
            start = ampIndex + 1;
        }
        return null;
    }
}
