/*
 * Describes one download: source URL, target path, optional MD5 and expected size, plus flags that
 * DownloadTask reads to choose temporary-file, append and resume behaviour.
 */
package com.baidu.input.network.task;

public class DownloadConfig {

    public String title;
    public String url;
    public String path;
    public String md5;

    public boolean useTempFile;
    public boolean append;
    public int size;

    /**
     * Passed on to the request only when append is off; DownloadController forces this to false.
     */
    boolean allowResume = true;

    /**
     * Set by DownloadTask.setConfig to whether url and path are both non-null.
     */
    boolean valid;

    public DownloadConfig() {
    }

    public DownloadConfig(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public DownloadConfig(String url, String path, String md5, int size) {
        this.url = url;
        this.path = path;
        this.md5 = md5;
        this.size = size;
    }
}
