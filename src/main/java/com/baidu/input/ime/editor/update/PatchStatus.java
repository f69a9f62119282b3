package com.baidu.input.ime.editor.update;

import android.content.Intent;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;

/**
 * What the patch update needs: the external app store that applies the patch, installed or its
 * package already downloaded, and able to take the launch intent.
 */
public final class PatchStatus {
    private static final String APP_SEARCH = "com.baidu.appsearch";

    public static boolean isAppSearchInstalled() {
        return GlobalState.getPackageInfo(APP_SEARCH, 0) != null;
    }

    /** The store's package downloaded by UpdateInfo.startPatchDownload, waiting to be installed. */
    public static boolean isAppSearchApkDownloaded() {
        return new File(ResourceStrings.dirNames[130] + ResourceStrings.dirNames[129]).exists();
    }

    /** An installed store that no longer answers the launch intent cannot apply the patch. */
    public static boolean isPatchUnsupported() {
        if (!isAppSearchInstalled()) {
            return false;
        }
        Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH").setPackage(APP_SEARCH);
        return GlobalState.appContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
