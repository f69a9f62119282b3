/*
 * Records whether a download reported success for the expected file. downloaded becomes true only
 * when the result's first entry is "true" and its second equals the path given at construction.
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.network.INetListener;

class DownloadResultListener implements INetListener {

    boolean downloaded;
    private String filePath;

    public DownloadResultListener(ResourceDownloader creator, String path) {
        downloaded = false;
        this.filePath = path;
    }

    @Override
    public void toUI(int resultCode, String[] result) {
        if (result != null && result.length > 1
                && result[0].equals("true")
                && null != filePath
                && filePath.equals(result[1])) {
            downloaded = true;
        }
    }
}
