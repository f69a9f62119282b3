/*
 * Runs one user-visible download. It wraps a DownloadTask in a DownloadNotificationTask, registers
 * it under a key built from the URL and path, and relays the task's state changes to its
 * listeners. start() must come first, because it creates the listener list that addListener and
 * removeListener need. clear() drops that list and the TaskManager handler when the task ends or
 * is cancelled. A cancel request from the notification goes through onCancelRequest, a confirm
 * dialog, and then onClick. On completion, the notification is updated either with an intent that
 * opens the file or with a failure message.
 */
package com.baidu.input.network.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.ImeUpdateHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadController implements DialogInterface.OnClickListener, TaskStateListener, ActionListener {

    /**
     * mContext and config are also read by DownloadNotificationTask for its notification text and
     * resources.
     */
    Context mContext;
    DownloadConfig config;

    private DownloadNotificationTask notificationTask;
    /**
     * Null until start() runs and null again after clear(); while it is null, addListener,
     * removeListener and notifyState do nothing.
     */
    private ArrayList<TaskStateListener> listeners;
    /**
     * The listener passed to the constructor; it joins listeners only when start() creates the
     * task.
     */
    private TaskStateListener listener;
    private Intent openIntent;

    private int taskId;
    /**
     * -1 leaves the range unset. beginProgress makes attachTask use startWithDelay instead of
     * bindTask, and endProgress doubles as the minimum level when a failed task is requeued.
     */
    private int beginProgress = -1;
    private int endProgress = -1;
    private boolean systemIcon = false;
    private boolean paused = false;

    public DownloadController(Context context, DownloadConfig config,
                              final byte position, TaskStateListener stateListener) {
        // Only the application context is kept, not the context that was passed in.
        mContext = context.getApplicationContext();
        this.config = config;
        // Resume is always disabled for controller downloads, so DownloadTask's request always
        // receives false for that flag.
        this.config.allowResume = false;
        listener = stateListener;

        if (this.config.title == null) {
            this.config.title = "";
        }
        // The key comes from the URL and path; start() checks TaskRegistry for it, so a second
        // task is not launched under the same key.
        taskId = TaskManager.getInstance().buildTaskKey(config.url, config.path);
        TaskManager.getInstance().registerHandler(taskId, this);
    }

    /**
     * Stored so that start() can pass it on, and pushed to a live notification task immediately.
     */
    public void setPaused(boolean type) {
        paused = type;
        if (notificationTask != null) {
            notificationTask.setPaused(paused);
        }
    }

    /**
     * Listeners hear code 4 before the task is cancelled, because clear() drops them right
     * afterwards.
     */
    public synchronized void cancel() {
        if (notificationTask != null) {
            notifyState(notificationTask, 4);
            notificationTask.cancel();
            notificationTask = null;
        }
        clear();
    }

    public void resume() {
        if (notificationTask != null) {
            notificationTask.cancelNotification();
        }
    }

    /**
     * Listeners are copied under the lock and called outside it. Callbacks can therefore add or
     * remove listeners without changing the list being iterated, and no lock is held while they
     * run.
     */
    private void notifyState(LinkTask task, int errorCode) {
        ArrayList<TaskStateListener> snapshot = null;
        synchronized (this) {
            if (listeners != null) {
                snapshot = new ArrayList<>(listeners);
            }
        }
        if (snapshot != null) {
            for (TaskStateListener listener : snapshot) {
                listener.onStateChange(task, errorCode);
            }
        }
    }

    /**
     * Ignores null, duplicates, and any call made before start() or after clear().
     */
    public synchronized void addListener(TaskStateListener listener) {
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(TaskStateListener listener) {
        if (listeners != null && listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setProgressRange(int begin, int ignLessEnd) {
        beginProgress = begin;
        endProgress = ignLessEnd;
    }

    public void useSystemIcon() {
        systemIcon = true;
    }

    public boolean start() {
        boolean success = true;
        // A netStat of 0 refuses to start and returns false.
        if (GlobalState.netStat == 0) {
            success = false;
        }
        else if (TaskRegistry.hasTask(taskId)) {
            success = false;
            LinkTask task = TaskRegistry.getTask(taskId);
            if (task instanceof DownloadNotificationTask) {
                ((DownloadNotificationTask)task).setPaused(paused);
            }
        } else {
            // The list is created here so the constructor's listener can be added; addListener
            // would drop it otherwise.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            addListener(listener);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.setConfig(config);
            notificationTask = new DownloadNotificationTask(this, downloadTask);
            notificationTask.setPaused(paused);
            if (systemIcon) {
                notificationTask.useSystemIcon();
            }
            notificationTask.setTag(taskId);
            // The notification title is the download string followed by the config title, which
            // the constructor guaranteed is non-null.
            notificationTask.init(mContext, taskId, null,
                mContext.getString(R.string.download) + config.title);
            notificationTask.setCallback(this);
            attachTask(notificationTask);
        }
        return success;
    }

    /**
     * The controller becomes the task's state listener before the launch, so it sees every state
     * change. The task goes through startWithDelay when beginProgress is set, and through bindTask
     * otherwise.
     */
    private void attachTask(LinkTask link) {
        link.setStateListener(this);
        if (beginProgress > -1) {
            link.startWithDelay(taskId, beginProgress, mContext);
        } else {
            link.bindTask(taskId);
        }
    }

    /**
     * Returns false when no notification task exists, including after cancel().
     */
    public boolean isRunning() {
        return notificationTask != null ? notificationTask.isRunning() : false;
    }

    @Override
    public void onStateChange(LinkTask task, int errorCode) {
        if (errorCode != 3) {
            notifyState(task, errorCode);
        } else {
            // Success is read before listeners are notified and cleared. It decides whether the
            // task is requeued and which notification text and intent are shown.
            boolean success = task.isSuccess();
            notifyState(task, errorCode);
            clear();
            // A failure with error code 2 is requeued only when endProgress is set, and
            // endProgress is used as the minimum level; e.g. after setProgressRange(10, 3), the
            // task waits until netStat reaches 3.
            if (!success && endProgress > -1
                && task.getErrorCode() == 2) {
                TaskRegistry.queueTaskWithLevel(mContext, task, endProgress);
            }
            if (task instanceof NotificationTask) {
                LinkTask wrapped = ((NotificationTask) task).getWrappedTask();
                if (wrapped instanceof DownloadTask) {
                    Intent intent;
                    String info;
                    // A failure shows the fail text with an empty intent. Success uses openIntent
                    // when it is set, or else an intent built from the downloaded file's path.
                    if (!success) {
                        intent = new Intent();
                        info = mContext.getResources().getString(R.string.download_fail);
                    } else {
                        String path = ((DownloadTask) wrapped).getConfig().path;
                        intent = openIntent == null ? buildOpenIntent(path) : openIntent;
                        info = mContext.getResources().getString(R.string.view_pic);
                    }
                    ((NotificationTask) task).setSkipOnce(true);
                    ((NotificationTask) task).updateNotification(3, info, intent,
                        NotificationTask.IntentType.ACTIVITY);
                }
            }
        }
    }

    private synchronized void clear() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        TaskManager.getInstance().unregisterHandler(taskId);
    }

    @Override
    public void onCancelRequest(NotificationTask task, ImeUpdateHandler handler) {
        // The prompt is the config title followed by the cancel-downloading text; a positive
        // answer reaches onClick, which cancels the download.
        String query = config.title + mContext.getString(R.string.installer_cancel_downloading);
        handler.showConfirm(query, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            cancel();
        }
    }

    private Intent buildOpenIntent(String filePath) {
        Intent intent = new Intent();
        String mimeType;
        switch (ResourceStrings.findExtensionIndex(filePath)) {
            case 12:
                mimeType = "application/vnd.android.package-archive";
                break;
            case 4:
                mimeType = "image/*";
                break;
            default:
                mimeType = null;
                break;
        }
        if (mimeType != null) {
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        }
        return intent;
    }
}
