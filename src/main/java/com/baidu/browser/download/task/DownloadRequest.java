package com.baidu.browser.download.task;

/**
 *Class DownloadRequest 下载信息 .
 */
public class DownloadRequest {
    /**
     * 下载的链接.
     */
    public String url;
    /**
     * 下载的本地文件.
     */
    public String path;
    /**
     * 下载的大小.
     */
    public long size;
}
