/*
 * Waits three seconds, then probes a fixed web address over HTTP on the thread that
 * handleNetworkState starts for it. An HTTP 200 reply makes the manager resume paused tasks that
 * the user did not pause. Any error or any other reply ends the run with no effect.
 */
package com.baidu.browser.download.task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络连接检查.
 */
class ConnectivityChecker implements Runnable {

    /** 线程等待时间. */
    private static final int WAITING = 3000;

    /** 管理的下载任务管理器. */
    final DownloadTaskManager manager;

    /**
     * 构造方法.
     * @param manager DownloadTaskManager
     */
    ConnectivityChecker(DownloadTaskManager manager) {
        this.manager = manager;
    }

    /**
     * 开始检查.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(WAITING);
            URL url = new URL("http://m.baidu.com");
            HttpURLConnection urlConnection;
            urlConnection = (HttpURLConnection) url.openConnection();
            try {
                /* milliseconds */
                urlConnection.setConnectTimeout(5000);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    manager.resumeAll(null, false);
                }
            } finally {
                // Disconnect runs in finally, so the connection is released even when reading the
                // status code throws.
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
        } catch (IOException | InterruptedException e) {
        }
    }
}
