package com.baidu.browser.download.task;

import com.baidu.browser.download.DownloadUtils;
import com.baidu.input.pub.NetworkUtil;

/**
 * One download task as it is kept in memory and in the download database. The key is the MD5 of
 * the URL, so adding the same URL again finds the task already there.
 */
public class BdDLinfo {

    public enum Status {
        READY, RUNNING, PAUSED, SUCCESS, FAIL, CANCEL, AUTOPAUSE
    }

    public String key;
    public String taskId;
    public String mUrl;
    public String fileName;
    public String savePath;
    public String referer;
    /** "m3u8" for a playlist download, else "normal". */
    public String style = "normal";
    /** The listener group that hears of the task. */
    public String type;
    /** The queue whose limit the task counts against. */
    public String category;
    public String description;
    /** Extra request headers. */
    public String extra;
    public String extraInfo;
    /** The body of a POST download. */
    public String extraData;
    public long current;
    public long total;
    public long downloadedSize;
    public long totalSize;
    public long speed;
    public long createTime = System.currentTimeMillis();
    public long rowId = -1;
    public int priority;
    /** 1 when the user paused it, so a network change does not resume it. */
    public int manual;
    /** 1 keeps it out of the list that the listener gets. */
    public int hidden;
    /** 1 for a POST download. */
    public int postFlag;
    public Status status = Status.READY;

    public BdDLinfo() {
    }

    /**
     * The file takes its name from the URL and goes to the default download folder.
     */
    public BdDLinfo(String url, String extra, String extraData, long current, long total,
            int hidden, String referer, int priority, String type) {
        this.mUrl = url;
        this.extra = extra;
        this.extraData = extraData;
        this.current = current;
        this.total = total;
        this.totalSize = total;
        this.hidden = hidden;
        this.referer = referer;
        this.priority = priority;
        this.type = type;
        this.category = type;
        this.key = new String(NetworkUtil.md5(url));
        this.taskId = key;
        this.fileName = DownloadUtils.getFileNameFromUrl(url);
        this.savePath = DownloadUtils.getDefaultDownloadDir(url);
    }

    @Override
    public String toString() {
        return key + " " + mUrl + " -> " + savePath + fileName + " " + status + " " + current + "/" + total;
    }
}
