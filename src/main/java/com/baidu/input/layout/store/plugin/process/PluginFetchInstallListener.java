/*
 * Callbacks a runner uses: onDownloadPrepare before fetching, where false abandons the task, and
 * onProcessChanged for progress and results.
 */
package com.baidu.input.layout.store.plugin.process;

public interface PluginFetchInstallListener {

    // 下载（安装）进度改变
    void onProcessChanged(AbsPluginFetchInstallRunner.ErrorType error, int request, String packageName,
            int downloadVersion, boolean useLauncherIntent);

    // 开始下载之前
    boolean onDownloadPrepare(String packageName, String displayName, int versionCode);
}
