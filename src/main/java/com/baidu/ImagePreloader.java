/*
 * Starts one background download for each ad image that is not yet on disk, pairing getImageUrls
 * and getLocalImagePaths by index. It registers itself as the listener but ignores every state
 * change, so completed files are noticed only by later areFilesReady checks.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 利用下载管理器预下载广告大图
 */
public class ImagePreloader implements TaskStateListener {
    private AdInfo adInfo;

    public ImagePreloader(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void downloadImages(Context context) {
        if (adInfo != null) {
            ArrayList<String> urls = adInfo.getImageUrls();
            ArrayList<String> paths = adInfo.getLocalImagePaths();
            // The two lists must have equal sizes; for example, 2 URLs with 1 path downloads
            // nothing.
            if (urls != null && paths != null && urls.size() == paths.size()) {
                for (int ii = 0; ii < urls.size(); ii++) {
                    String url = urls.get(ii);
                    String path = paths.get(ii);
                    File file = path != null ? new File(path) : null;
                    // Files already present are skipped, so calling this again only fetches what
                    // is missing.
                    if (url != null && file != null && !file.exists()) {
                        DownloadConfig info = new DownloadConfig(url, path);
                        info.useTempFile = true;
                        DownloadController manager = new DownloadController(
                                context, info,
                                (byte) 5, this);
                        manager.setPaused(false);
                        // The mapped network type, 1 to 4, is passed as both bounds of the range.
                        manager.setProgressRange(adInfo.getNetworkType(),
                                adInfo.getNetworkType());
                        manager.start();
                    }
                }
            }
        }
    }

    @Override
    public void onStateChange(LinkTask task, int state) {
    }
}
