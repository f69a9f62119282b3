/*
 * Install button listener: it closes the dialog, runs the manager's download request, then logs a
 * statistics event named by the dialog type.
 */
package com.baidu.browser.explorer.download;

import android.app.Activity;
import android.view.View;

import com.baidu.StatisticsLogger;
import com.baidu.browser.explorer.frame.widget.BdPopDialog;

class InstallClickListener implements View.OnClickListener {

    final BdPopDialog dialog;
    final Activity activity;
    final String url;
    /**
     * Holds the download URL given to showDownloadDialog, which is passed on as the downLoadUrl of
     * handleDownloadRequest.
     */
    final String pageUrl;
    final BdDownLoadManager manager;
    final DialogType type;

    InstallClickListener(BdDownLoadManager manager, BdPopDialog dialog,
            Activity activity, String url, String pageUrl, DialogType type) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
        this.pageUrl = pageUrl;
        this.type = type;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        manager.handleDownloadRequest(activity, url, pageUrl);
        // Types other than VIDEO and NOVEL log an empty event name.
        String vod = "";
        if (this.type == DialogType.VIDEO) {
            vod = "wise_video_dl";
        } else if (this.type == DialogType.NOVEL) {
            vod = "wise_novel_dl";
        }
        new StatisticsLogger().logEvent(vod);
    }

}
