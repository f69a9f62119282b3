/*
 * Downloads the cloud whitelist file when cloudVersion is newer than the version the input core
 * reports. After 10 requests no more downloads start until resetRetry is called. When a download
 * finishes, a successful file is loaded into the input core, and the local file is then deleted
 * either way.
 */
package com.baidu;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;

public class WhitelistUpdater implements TaskStateListener {
    /**
     * Set from outside; a value of 0 or less never triggers a download.
     */
    public int cloudVersion;

    private String localPath;

    private int retryCount = 0;

    public WhitelistUpdater() {
        localPath = StoragePaths.getInstance().getFilesPath("whitelist");
    }
    
    public final void resetRetry() {
        retryCount = 0;
    }
    
    /**
     * Returns -1 when no file exists; otherwise returns the value the core's load call gives.
     */
    public final int readLocalVersion() {
        int version = -1;
        File file = new File(localPath);
        if (file.exists()) {
            version = GlobalState.inputCore.loadWhiteList(localPath);
        }
        return version;
    }
    
    // 更新白名单, 云端版本较新且重试次数未满时下载
    public final boolean requestUpdate() {
        int localVersion = 0;
        synchronized(GlobalState.inputCore) {
            localVersion = GlobalState.inputCore.PlCellGetCloudWhiteVer();
        }
        // Example: cloudVersion 5, local version 3 and retryCount 9 start a download and raise the
        // count to 10, so later calls return false until resetRetry.
        if (cloudVersion > 0 && cloudVersion > localVersion && retryCount < 10) {
            DownloadConfig config = new DownloadConfig(ResourceStrings.uriFormats[90] + cloudVersion, localPath);
            new DownloadController(GlobalState.imeService, config, (byte) 0, this).start();
            retryCount++;
            return true;
        }
        return false;
    }
    
    @Override
    public void onStateChange(LinkTask task, int errCode) {
        // The downloading flag is cleared on every state callback, not only on completion.
        GlobalState.whitelistDownloading = false;
        if (errCode == 3) {
            if (task.isSuccess()) {
                readLocalVersion();
            }
            // In state 3 the file is deleted after loading and also after a failed download.
            PubFileUtil.delete(localPath);
        }
    }
}
