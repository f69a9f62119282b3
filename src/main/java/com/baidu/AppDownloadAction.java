/*
 * Click behavior for app ads that installs or launches the app. Depending on state, a click shows
 * a progress toast, launches the installed app, opens the installer for an APK already on disk, or
 * starts a download into the path derived from the package name. It reuses AppAdAction's package
 * parsing and adds a title for toasts and the download notification. It also adds a pre_down flag
 * that makes readiness depend on the APK being present.
 */
package com.baidu;

import android.text.TextUtils;

import com.baidu.input_letv.R;
import com.baidu.input.pub.GlobalState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP类型的广告点击行为，支持下载和跳转到应用开放平台的页面<br/>
 * toJson用于发送到外部程序时转换为字符串
 *
 */
public class AppDownloadAction extends AppAdAction {
    protected String title;

    protected AppDownloadAction(AdInfo adInfo, JSONObject json) {
        super(adInfo, json);
        initDownloadType();
    }

    protected AppDownloadAction(JSONObject json) {
        super(json);
        initDownloadType();
    }

    final private void initDownloadType() {
        // Overrides both the parsed click_type and the 2 set by AppAdAction.
        clickType = 1;
    }

    @Override
    public boolean hasClickTarget() {
        return super.hasClickTarget() || !TextUtils.isEmpty(title);
    }

    @Override
    public boolean isReady() {
        // Without pre_down the parent's answer is used; with it, the ad is ready only once the APK
        // exists.
        return preDownload ? isFileDownloaded() : super.isReady();
    }

    @Override
    protected void parseJson(JSONObject json) {
        super.parseJson(json);
        title = JsonHelper.getInstance().getString(json, "click_title");
        // Only the value 1 enables pre-download.
        preDownload = JsonHelper.getInstance().getInt(json, "pre_down") == 1;
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        super.fillJson(json);
        if (!TextUtils.isEmpty(title)) {
            json.put("click_title", title);
        }
    }

    @Override
    protected boolean onClickAction() {
        boolean retV = false;
        if (!TextUtils.isEmpty(packageName)) {
            // A running download is checked first, so repeated clicks show progress instead of
            // restarting. An installed app is preferred over a file already on disk.
            if (downloadTask != null && downloadTask.isRunning()) {
                retV = showStatusToast(3);
            } else if (GlobalState.getPackageInfo(
                    packageName, 0) != null) {
                retV = AdCache.launchApp(packageName);
            } else if (isFileDownloaded()) {
                retV = openInstaller();
            } else {// 未安装且未下载，开始下载
                // The start toast is shown even if startDownload then fails to start.
                showStatusToast(1);
                retV = startDownload(packageName, title);
            }
        }
        return retV;
    }

    @Override
    protected String getStatusText(final int state) {
        // State 1 is the start of a download, 3 is a download in progress and 4 is the failure
        // reported by AdAction.onStateChange. Any other state gives null and no toast.
        switch (state) {
            case 1:
                return GlobalState
                        .getApplication()
                        .getResources()
                        .getString(R.string.start_downloading_text) + title;
            case 3:
                return GlobalState.getApplication().getResources()
                        .getString(R.string.now_downloading_text) + title;
            case 4:
                return GlobalState.getApplication().getResources()
                        .getString(R.string.ad_download_fail);
        }
        return null;
    }
}
