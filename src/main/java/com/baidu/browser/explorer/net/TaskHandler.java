/*
 * Runs requests in the background with HttpURLConnection. handleTask starts one daemon thread that
 * runs the given request, then asks NetManager for the next waiting one and repeats until none is
 * left; at that point NetManager keeps the handler as idle and the thread ends. execute makes the
 * attempts for one request, reporting each step to the listener of the request's BdNet. Failures
 * that throw may be retried, while a non-2xx response ends the request without a retry. A stopped
 * request ends quietly without completion callbacks.
 */
package com.baidu.browser.explorer.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A worker that runs one request at a time on its own thread with HttpURLConnection, then takes
 * the next one waiting in NetManager.
 */
public class TaskHandler {
    private BdNet net;

    public void setNet(BdNet net) {
        this.net = net;
    }

    public void handleTask(final NetRequest task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetRequest next = task;
                while (next != null) {
                    execute(net, next);
                    // Before returning null, nextTask files this handler as idle, so a later
                    // handleTask call starts a new thread.
                    next = NetManager.getInstance().nextTask(TaskHandler.this);
                    if (next != null) {
                        // Later requests may belong to another BdNet, so its listener is used for
                        // them.
                        net = next.getNet();
                    }
                }
            }
        }, "explorer-net");
        // A daemon thread does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    private void execute(BdNet net, NetRequest task) {
        NetListener listener = net == null ? null : net.getListener();
        int tries = 0;
        while (!task.isStopped()) {
            int code = -1;
            HttpURLConnection conn = null;
            try {
                if (listener != null) {
                    listener.onTaskStart(net, task);
                }
                conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                // The connection is stored on the task for the attempt's length and cleared in
                // finally.
                task.setConnection(conn);
                conn.setConnectTimeout(task.getTimeout());
                conn.setReadTimeout(task.getTimeout());
                conn.setInstanceFollowRedirects(task.isFollowRedirects());
                conn.setRequestProperty("User-Agent", task.getUserAgent());
                // Headers are set after User-Agent, so a task header of that name replaces it.
                for (Map.Entry<String, String> e : task.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                StringBuilder cookies = new StringBuilder();
                for (Map.Entry<String, String> e : task.getCookies().entrySet()) {
                    // Cookies a=1 and b=2 become "a=1; b=2".
                    cookies.append(cookies.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
                }
                if (cookies.length() > 0) {
                    conn.setRequestProperty("Cookie", cookies.toString());
                }
                byte[] post = task.getPostData();
                // POST is used only when the method is POST and there is data; otherwise the
                // connection's default GET is used.
                if (task.getMethod() == BdNet.HttpMethod.METHOD_POST && post != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(post);
                    out.close();
                    if (listener != null) {
                        // The whole body is written at once, so upload progress is reported once,
                        // with its full length.
                        listener.onUploadData(net, task, post.length, post.length);
                        listener.onUploadComplete(net, task);
                    }
                }
                code = conn.getResponseCode();
                if (listener != null) {
                    listener.onResponseCode(net, task, code);
                    listener.onReceiveHeaders(net, task);
                }
                // Any code outside 200 to 299, such as 404, is an HTTP error and is not retried.
                if (code / 100 != 2) {
                    if (listener != null) {
                        listener.onDownloadError(net, task, BdNet.NetError.ERROR_HTTP, code);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onStateChanged(net, task, BdNet.NetState.STATE_CONNECTED, 0);
                }
                int total = conn.getContentLength();
                int received = 0;
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                // The same buffer is reused for every read, so only the first n bytes are valid,
                // and they are overwritten by the next read.
                while ((n = in.read(buf)) != -1 && !task.isStopped()) {
                    received += n;
                    if (listener != null) {
                        listener.onDataReceived(net, task, buf, n);
                        listener.onStateChanged(net, task, BdNet.NetState.STATE_RECEIVING,
                                total > 0 ? (int) ((long) received * 100 / total) : 0);
                    }
                }
                in.close();
                if (!task.isStopped() && listener != null) {
                    listener.onTaskComplete(net, task);
                    listener.onDownloadComplete(net);
                }
                return;
            } catch (Exception e) {
                // A request stopped mid-attempt ends without any error callback.
                if (task.isStopped()) {
                    return;
                }
                // The continue still runs finally, so the old connection is closed before the next
                // attempt.
                if (listener != null && tries < task.getRetryCount() && listener.shouldRetry(net, task, tries)) {
                    tries++;
                    continue;
                }
                if (listener != null) {
                    listener.onDownloadError(net, task,
                            code == -1 ? BdNet.NetError.ERROR_CONNECT : BdNet.NetError.ERROR_IO, code);
                }
                return;
            } finally {
                task.setConnection(null);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
