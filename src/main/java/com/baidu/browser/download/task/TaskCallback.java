/*
 * Adapts the HTTP download handler's callbacks to a range download: received bytes are appended to
 * the task's file, figures in the task info are updated, and outcomes are saved to the download
 * database and dispatched as BdDLCallbackMsg. Because sendMessage handles each message at once,
 * the task's stop, exit, checkProgress and waitAndRetry are all driven from the request's thread.
 */
package com.baidu.browser.download.task;

import android.content.ContentValues;
import android.os.Message;

import com.baidu.HttpDownloadHandler;
import com.baidu.browser.download.DownloadUtils;
import com.baidu.browser.download.task.BdDLinfo.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes what a RangeDownloadTask receives into its file, keeps its figures and status, and tells
 * the task's listeners, all on the request's thread.
 */
class TaskCallback extends HttpDownloadHandler {
    final RangeDownloadTask task;
    private long lastReport;

    TaskCallback(RangeDownloadTask task) {
        this.task = task;
    }

    /**
     * Everything is handled on the request's thread: a retry waits there, not on the caller's.
     */
    @Override
    protected void sendMessage(Message msg) {
        handleMessage(msg);
    }

    private BdDLinfo info() {
        return task.taskInfo;
    }

    @Override
    protected void sendProgressMessage(byte[] data, int len, long offset) {
        try {
            // The stream is opened on the first chunk; that chunk's offset becomes the resume
            // point, and downloadedBytes restarts so speed counts only this session.
            if (task.outputStream == null) {
                File file = new File(info().savePath + info().fileName);
                // A reply that starts at 0 replaces what is on disk.
                task.outputStream = new FileOutputStream(file, offset > 0);
                task.tempFile = file;
                task.resumeOffset = offset;
                task.downloadedBytes = 0;
            }
            task.outputStream.write(data, 0, len);
        } catch (IOException e) {
            // A write failure stops the task and is reported as a failure, so the chunk is not
            // counted.
            task.stop();
            sendFailureMessage(e, null);
            return;
        }
        task.downloadedBytes += len;
        // offset is where this chunk starts in the file: a 4096-byte chunk at offset 10000 makes
        // downloadedSize and current 14096, and that total is what the parent handler is given.
        long done = offset + len;
        info().downloadedSize = done;
        info().current = done;
        long elapsed = System.currentTimeMillis() - task.startTime;
        // Bytes per second for this session: 2,000,000 bytes in 4000 ms gives 500,000.
        info().speed = elapsed > 0 ? task.downloadedBytes * 1000 / elapsed : 0;
        super.sendProgressMessage(data, len, done);
    }

    @Override
    public void onContentLength(long contentLength) {
        info().totalSize = contentLength;
        info().total = contentLength;
    }

    @Override
    public void onPartial(int partial) {
        task.retryCount = 12;
        send(BdDLCallbackMsg.State.START, null, 0);
    }

    @Override
    public void onReceive(byte[] data, int len, long total) {
        long now = System.currentTimeMillis();
        // Reports go out at most once every 500 ms; a chunk that comes sooner updates the figures
        // but sends nothing.
        if (now - lastReport >= 500) {
            lastReport = now;
            send(BdDLCallbackMsg.State.RECEIVE, null, info().speed);
        }
    }

    @Override
    public void onSuccess(int responseCode, byte[] data) {
        task.exit();
        // When checkProgress rejects the result, the file is not renamed and no success is
        // reported.
        if (!task.checkProgress()) {
            return;
        }
        DownloadUtils.renameTmpFile(info().savePath, info().fileName);
        int index = info().fileName.lastIndexOf(".dltmp");
        if (index > 0) {
            info().fileName = info().fileName.substring(0, index);
        }
        info().status = Status.SUCCESS;
        info().speed = 0;
        save();
        send(BdDLCallbackMsg.State.SUCCESS, null, System.currentTimeMillis() - task.startTime);
    }

    @Override
    public void onCancel(int responseCode) {
        task.exit();
        save();
        if (info().status == Status.CANCEL) {
            // A chunk that arrived while the cancel stopped the transfer may have written the file
            // again.
            new File(info().savePath + info().fileName).delete();
            send(BdDLCallbackMsg.State.CANCEL, null, 0);
        } else if (info().status == Status.PAUSED) {
            send(BdDLCallbackMsg.State.PAUSE, "paused", 0);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        task.exit();
        // A failure for a task that is no longer running is ignored; a scheduled retry also keeps
        // the failure from being reported.
        if (info().status != Status.RUNNING) {
            return;
        }
        if (task.waitAndRetry()) {
            return;
        }
        info().status = Status.FAIL;
        info().speed = 0;
        save();
        send(BdDLCallbackMsg.State.FAIL, error == null ? null : error.getMessage(), 0);
    }

    private void save() {
        ContentValues values = new ContentValues();
        values.put("status", DownloadUtils.statusToCode(info().status));
        values.put("current", info().current);
        values.put("filename", info().fileName);
        DownloadTaskManager.getInstance(null).getDatabase().update(values, new String[] { info().key });
    }

    private void send(BdDLCallbackMsg.State state, String reason, long detail) {
        BdDLCallbackMsg msg = new BdDLCallbackMsg();
        msg.state = state;
        msg.type = info().type;
        msg.key = info().key;
        msg.total = info().total;
        msg.current = info().current;
        msg.savePath = info().savePath;
        msg.fileName = info().fileName;
        msg.reason = reason;
        msg.detail = detail;
        DownloadTaskManager.getInstance(null).dispatchCallback(msg);
    }
}
