/*
 * Handles the text reply of a config request: parses it into a new AppInfo through
 * FrameConfig.parseConfig, copies each non-empty field that differs into the shared
 * BdBrowserFrame.sNetConfig, and persists sNetConfig with FrameConfig.saveConfig only when at
 * least one field changed. Fields the parse leaves empty never replace a value already held. The
 * activity serves as the preferences context and, together with the host, is handed on when the
 * app name changes.
 */
package com.baidu.browser.explorer.frame;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.BrowserHost;
import com.baidu.browser.explorer.net.AppInfo;
import com.baidu.browser.explorer.net.StringCallback;

final class ConfigFetchCallback
        implements StringCallback {
    final Activity activity;
    final BrowserHost host;

    ConfigFetchCallback(Activity activity, BrowserHost host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onResult(String result)
    {
        AppInfo appInfo = new AppInfo();
        FrameConfig.parseConfig(result, appInfo);
        // Nothing is merged until the shared config exists, so a reply arriving before it is set
        // up is dropped.
        if ((BdBrowserFrame.sNetConfig == null) || (appInfo == null)) {
            return;
        }
        boolean needSave = false;
        // Example: stored id "a", reply id "b" gives id "b" and needSave true; a reply id of "" or
        // "a" leaves it alone.
        if ((!TextUtils.isEmpty(appInfo.getAppId())) && (!appInfo.getAppId().equals(BdBrowserFrame.sNetConfig.getAppId())))
        {
            BdBrowserFrame.sNetConfig.setAppId(appInfo.getAppId());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getAppName())) && (!appInfo.getAppName().equals(BdBrowserFrame.sNetConfig.getAppName())))
        {
            BdBrowserFrame.sNetConfig.setAppName(appInfo.getAppName());
            needSave = true;
            // Runs as soon as the app name changes, before the later fields are merged and before
            // saving, so it sees the new name alongside the old version, signature and other
            // values.
            BdBrowserFrame.applyCachedConfig(activity, host, BdBrowserFrame.sNetConfig);
        }
        if ((!TextUtils.isEmpty(appInfo.getVersion())) && (!appInfo.getVersion().equals(BdBrowserFrame.sNetConfig.getVersion())))
        {
            BdBrowserFrame.sNetConfig.setVersion(appInfo.getVersion());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getSignature())) && (!appInfo.getSignature().equals(BdBrowserFrame.sNetConfig.getSignature())))
        {
            BdBrowserFrame.sNetConfig.setSignature(appInfo.getSignature());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getChannel())) && (!appInfo.getChannel().equals(BdBrowserFrame.sNetConfig.getChannel())))
        {
            BdBrowserFrame.sNetConfig.setChannel(appInfo.getChannel());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getIconUrl())) && (!appInfo.getIconUrl().equals(BdBrowserFrame.sNetConfig.getIconUrl()))) {
            BdBrowserFrame.sNetConfig.setIconUrl(appInfo.getIconUrl());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getDownloadUrl())) && (!appInfo.getDownloadUrl().equals(BdBrowserFrame.sNetConfig.getDownloadUrl()))) {
            BdBrowserFrame.sNetConfig.setDownloadUrl(appInfo.getDownloadUrl());
            needSave = true;
        }
        if ((!TextUtils.isEmpty(appInfo.getMd5())) && (!appInfo.getMd5().equals(BdBrowserFrame.sNetConfig.getMd5()))) {
            BdBrowserFrame.sNetConfig.setMd5(appInfo.getMd5());
            needSave = true;
        }
        // One save after all comparisons puts every change into a single preferences write.
        if (needSave) {
            FrameConfig.saveConfig(activity, BdBrowserFrame.sNetConfig);
        }
    }

}
