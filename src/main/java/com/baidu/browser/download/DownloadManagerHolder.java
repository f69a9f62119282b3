package com.baidu.browser.download;

import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.download.task.DownloadTaskManager;

/**
 * Reaches the download manager from places that hold no context: it is there only once
 * something has started it.
 */
public final class DownloadManagerHolder {
    private static final DownloadManagerHolder instance = new DownloadManagerHolder();

    public static DownloadManagerHolder getInstance() {
        return instance;
    }

    private DownloadManagerHolder() {
    }

    public DownloadTaskManager getController() {
        return DownloadTaskManager.peekInstance();
    }

    public BdDLinfo getInfo(String key) {
        DownloadTaskManager manager = getController();
        return manager == null ? null : manager.getTaskInfo(key);
    }

    public void pauseTask(String key) {
        DownloadTaskManager manager = getController();
        if (manager != null) {
            manager.pauseTask(key, true);
        }
    }
}
