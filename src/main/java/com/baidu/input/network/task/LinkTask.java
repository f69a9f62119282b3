/*
 * Base for network tasks tracked by TaskRegistry under an integer id. Subclasses supply start,
 * stop, getLinkHandler and isReady. This class keeps the running and success state, scales raw
 * 0-100 progress into a configurable sub-range, and notifies a TaskStateListener with state 1 on
 * start, 2 on progress and 3 on finish. Starting either registers the task directly or, when
 * GlobalState.netStat is below the required level, queues it through TaskRegistry.
 */
package com.baidu.input.network.task;

import android.content.Context;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class LinkTask
{
    /**
     * Stays -1 until bindTask or a start method assigns an id.
     */
    private int taskId = -1;
    private TaskStateListener stateListener;
    private int mProgress = 0;
    private boolean success = false;
    private Object tag;
    private boolean running = false;
    private int progressMin = 0;
    private int progressMax = 100;

    public void setStateListener(TaskStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public int getTaskId() {
        return this.taskId;
    }

    /**
     * Registers under taskId and removes any pending entry with the same id.
     */
    public void bindTask(int taskId) {

        this.taskId = taskId;
        TaskRegistry.register(taskId, this);
        TaskRegistry.removePending(taskId);
    }

    /**
     * After changeAP, the task is registered at once if netStat is at least vint; otherwise it is
     * queued with vint as its level.
     */
    public void startWithDelay(int taskKey, int vint, Context context) {
        this.taskId = taskKey;
        NetworkUtil.changeAP(context);
        if (GlobalState.netStat >= vint) {
            TaskRegistry.register(taskKey, this);
            TaskRegistry.removePending(taskKey);
        } else {
            TaskRegistry.queueTaskWithLevel(context, this, vint);
        }
    }

    /**
     * Same as startWithDelay, but a queued task gets taskLimitLevel instead of the threshold vint.
     */
    public void startWithDelayAndLimit(int taskKey, int vint, int taskLimitLevel, Context context) {
        this.taskId = taskKey;
        NetworkUtil.changeAP(context);
        if (GlobalState.netStat >= vint) {
            TaskRegistry.register(taskKey, this);
            TaskRegistry.removePending(taskKey);
        } else {
            TaskRegistry.queueTaskWithLevel(context, this, taskLimitLevel);
        }
    }

    /**
     * Unregisters first, then stops the work and clears running.
     */
    public void cancel() {
        TaskRegistry.unregister(this.taskId, this);
        stopRun();
    }

    private void notifyState(int state) {
        if (this.stateListener != null)
            this.stateListener.onStateChange(this, state);
    }

    protected void onTaskStarted() {
        notifyState(1);
    }

    protected void setProgress(int progress) {
        this.mProgress = progress;
        notifyState(2);
    }

    /**
     * Sets running and success before notifying, so listeners that read isSuccess on state 3 see
     * the outcome; the task is unregistered afterwards.
     */
    protected void onTaskFinished(boolean flag) {
        this.running = false;
        this.success = flag;
        notifyState(3);
        TaskRegistry.unregister(this.taskId, this);
    }

    /**
     * Both bounds must lie in 0..100 or the call is ignored; min greater than max is still
     * accepted.
     */
    public void setProgressRange(int min, int max) {
        if ((min < 0) || (min > 100) || (max < 0) || (max > 100))
            return;
        this.progressMin = min;
        this.progressMax = max;
    }

    /**
     * With range 20..60 and raw 50: 20 + 40*50/100 = 40. A negative raw value gives 20, and 100 or
     * more gives 60.
     */
    private int scaleProgress(int progress) {
        int progressT = 0;

        if (progress < 0)
            progressT = this.progressMin;
        else if (progress >= 100)
            progressT = this.progressMax;
        else {
            progressT = this.progressMin + (progressMax - progressMin) * progress / 100;
        }

        return progressT;
    }

    public int getProgress() {
        return scaleProgress(this.mProgress);
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * running is set before start and cleared only after stop, under the object's lock.
     */
    synchronized void startRun() {
        this.running = true;
        start();
    }

    synchronized void stopRun() {
        stop();
        this.running = false;
    }

    /**
     * Returns 0 when there is no handler or the status is 200 or 206, 1 for status -1, 4 for 404
     * and 3 for any other status. An exception overrides the status: 2 for socket, timeout or
     * unknown-host errors, 1 for anything else. So 200 with a SocketTimeoutException gives 2.
     */
    public int getErrorCode() {
        int errorCode = 0;
        AbsLinkHandler handler = getLinkHandler();

        if (handler == null)
            return errorCode;
        switch (handler.getResultCode()) {
            case -1:
                errorCode = 1;
                break;
            case 200:
            case 206:
                break;
            case 404:
                errorCode = 4;
                break;
            default:
                errorCode = 3;
                break;
        }

        Throwable exception = handler.getException();
        if (exception != null) {
            if (((exception instanceof SocketTimeoutException)) ||
                    ((exception instanceof SocketException)) || ((exception instanceof UnknownHostException)))

                errorCode = 2;
            else
                errorCode = 1;
        }

        return errorCode;
    }

    protected abstract void start();

    protected abstract void stop();

    protected abstract AbsLinkHandler getLinkHandler();

    public abstract boolean isReady();
}
