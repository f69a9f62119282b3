package com.baidu.browser.download.task;

/**
 * A restored "m3u8" task: the playlist file itself is fetched like any range download, without
 * the size check that a playlist's changing length would fail.
 */
class M3u8DownloadTask extends RangeDownloadTask {

    M3u8DownloadTask(BdDLinfo taskInfo) {
        super(taskInfo);
        this.m3u8Only = true;
    }
}
