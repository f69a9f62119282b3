/*
 * FileDownloader that runs a Referer-bearing request on the calling thread and returns the
 * listener's success flag once run() returns.
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.layout.widget.asyncimgload.FileDownloader;

import java.io.File;

public class ResourceDownloader implements FileDownloader {

    private byte type;

    public ResourceDownloader(byte type) {
        this.type = type;
    }

    @Override
    public boolean download(String url, File file) {
        // A null target file fails immediately.
        if (null == file) return false;

        DownloadResultListener listener = new DownloadResultListener(this, file.getAbsolutePath());
        new RefererDownloadReq(this, listener, type, url, file.getAbsolutePath(), false, false).run();
        return listener.downloaded;
    }
}
