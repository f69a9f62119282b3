/*
 * Downloads a list of files as one batch and reports to a BatchListener once every created task
 * has reported back. The constructor gives each config a registry id and a DownloadTask that
 * writes to a temporary path, and start() launches them. Each task calls back into onStateChange,
 * which renames the temporary file to the entry's target path and records a BatchResult. The entry
 * that completes the set calls the listener. After construction, the tasks map and the results
 * list are changed only while holding the lock on tasks.
 */
package com.baidu.input.network.task;

import android.util.SparseArray;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchDownloadTask implements TaskStateListener {

    /**
     * Shared by all batches so that each config gets a fresh sub id; makeId keeps only its low 24
     * bits.
     */
    private static volatile int nextId = 0;
    /**
     * Keyed by registry id. Entries are removed as their tasks report code 3, so a second report
     * for the same id finds nothing.
     */
    private SparseArray<BatchEntry> tasks;
    private List<BatchResult> results;
    private BatchListener listener;
    /**
     * Directory prefix for the temporary files; the file name appended to it is derived from the
     * URL's MD5.
     */
    private String pathPrefix
        = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[85];
    /**
     * Cleared by any result whose file was not moved into place, and passed to the listener
     * together with the results.
     */
    private boolean allSucceeded = true;
    /**
     * -1 means unset; endPercent is only consulted when startPercent is also set (see start()).
     */
    private int startPercent = -1;
    private int endPercent = -1;
    /**
     * Number of entries actually created, which is how many results must arrive before the
     * listener fires. If every id was already registered, or the list is empty, this is 0 and the
     * listener is never called.
     */
    private int total;

    public BatchDownloadTask(byte tag,
                             List<DownloadConfig> configList,
                             BatchListener listener) {
        this.tasks = new SparseArray<>();
        this.results = new ArrayList<>();
        this.listener = listener;
        for (DownloadConfig config : configList) {
            // The id combines the tag with the counter, e.g. tag 4 and counter 7 give 0x04000007.
            // An id already present in TaskRegistry is skipped, so that config gets no task and no
            // result.
            int id = TaskRegistry.makeId(tag, ++nextId);
            if (!TaskRegistry.hasTask(id)) {
                BatchEntry entry = new BatchEntry();
                // The caller's path is kept here because config.path is overwritten below; it is
                // restored before the result is reported.
                entry.targetPath = config.path;
                // download into a temporary file first, moved to the target when finished
                config.path = pathPrefix + new String(NetworkUtil.md5(config.url));
                DownloadTask task = new DownloadTask();
                task.setConfig(config);
                // The batch listens to every task, so all completions go through onStateChange.
                task.setStateListener(this);
                entry.task = task;
                tasks.put(id, entry);
            }
        }
        total = tasks.size();
    }

    public final void setStartPercent(int start) {
        startPercent = start;
    }

    public final void setEndPercent(int end) {
        endPercent = end;
    }

    public void start() {
        synchronized (tasks) {
            int N = tasks.size();
            int id;
            for (int i = 0; i < N; ++i) {
                id = tasks.keyAt(i);
                BatchEntry entry = tasks.get(id);
                DownloadTask task = entry.task;
                // With startPercent set, the task goes through startWithDelayAndLimit if
                // endPercent is also set, and through startWithDelay otherwise; with neither set,
                // it is only bound to the id assigned in the constructor.
                if (startPercent > -1) {
                    if (endPercent > -1) {
                        task.startWithDelayAndLimit(id, startPercent, endPercent, GlobalState.getAppContext());
                    } else {
                        task.startWithDelay(id, startPercent, GlobalState.getAppContext());
                    }
                } else {
                    task.bindTask(id);
                }
            }
        }
    }

    @Override
    public void onStateChange(LinkTask task, int errorCode) {
        // Only code 3 is handled; every other state change from a task is ignored by the batch.
        if (3 == errorCode) {
            BatchEntry entry;
            boolean empty;
            // Removal happens under the lock. The empty check is made after the result is added,
            // so only the entry whose result completes the batch sees empty.
            synchronized (tasks) {
                int id = task.getTaskId();
                entry = tasks.get(id);
                tasks.remove(id);
            }
            // A missing entry means this id was already handled or never belonged to this batch,
            // so no second result is recorded.
            if (entry == null) {
                return;
            }
            DownloadTask downloadTask = entry.task;
            if (downloadTask == null) {
                return;
            }
            DownloadConfig config = downloadTask.getConfig();
            if (config == null) {
                return;
            }
            BatchResult result = new BatchResult();
            // On success, the temporary file must exist for the result to count. The target's
            // parent directories are created, and any existing target is deleted so the rename can
            // take its place. Success is whatever renameTo returns.
            if (task.isSuccess()) {
                File file = new File(config.path);
                if (file.exists()) {
                    File dest = new File(entry.targetPath);
                    File base = dest.getParentFile();
                    if (base != null && !base.exists()) {
                        base.mkdirs();
                    }
                    if (dest.exists()) {
                        dest.delete();
                    }
                    result.success = file.renameTo(dest);
                }
            } else if (task.getErrorCode() == 2) {
                TaskRegistry.queueTask(GlobalState.getAppContext(), task);
            }
            // The caller's path is put back into the config so the listener sees the target and
            // not the temporary file.
            config.path = entry.targetPath;
            result.config = config;
            // state carries the download task's own error code, which is separate from whether the
            // rename succeeded.
            result.state = downloadTask.getErrorCode();
            synchronized (tasks) {
                if (!result.success) {
                    allSucceeded = false;
                }
                results.add(result);
                empty = results.size() == total;
            }
            // The listener receives the shared results list itself, after the lock has been
            // released.
            if (empty && listener != null) {
                listener.onBatchFinished(results, allSucceeded);
            }
        }
    }
}
