/*
 * Runs a subclass's execute on a new thread after a 511 ms pause, skipping it if cancel was called
 * during that pause. An exception is reported to the callback as result 0. The static running flag
 * is shared by every task: start sets it, the end of any task's run clears it, and isIdle reads
 * it.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public abstract class BaseTask implements Runnable
{
    protected TaskCallback callback;
    
    protected int taskId;
    protected volatile boolean cancelled = false;
    protected static boolean running = false;
    
    public BaseTask(TaskCallback callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
        cancelled = false;
    }
    
    /**
     * The page of the composing popup's list that a renderer last showed.
     */
    protected static int page;

    public static final void setPage(int index) {
        page = index;
    }

    public static final boolean isIdle() {
        return !running;
    }
    
    public final void cancel() {
        this.cancelled = true;
    }
    
    public final void start() {
        running = true;
        (new Thread(this)).start();
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(511);
            if (!cancelled) {
                execute();
            }
        } catch (Exception e) {
            // A failure also clears the global phraseLoaded flag before reporting.
            GlobalState.phraseLoaded = false;
            if (callback != null) {
                callback.onComplete(taskId, 0);
            }
        }
        callback = null;
        running = false;
    }
    
    protected abstract void execute();
}
