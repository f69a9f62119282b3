/*
 * Runs tasks one at a time on a single worker thread. Each new task first clears all queued tasks
 * that haven't started, so at most the running task and the newest one remain. A task rejected by
 * the pool is dropped.
 */
package com.baidu.input.noti;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class SerialExecutor implements Executor {
    static final SerialExecutor INSTANCE = new SerialExecutor();

    private ThreadPoolExecutor pool;

    private SerialExecutor() {
        // One core thread, one maximum thread and an unbounded queue give strict one-at-a-time
        // order, and the queue never fills.
        pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * A task that is already running is not stopped; only waiting tasks are removed.
     */
    public void clearQueue() {
        BlockingQueue<Runnable> queue = pool.getQueue();
        if (queue != null && !queue.isEmpty()) {
            synchronized (this) {
                queue.clear();
            }
        }
    }

    public void execute(Runnable command) {
        // A null command is ignored rather than passed to the pool.
        if (command != null) {
            try {
                clearQueue();

                synchronized (this) {
                    pool.execute(command);
                }
            } catch (RejectedExecutionException e) {
                // the task is dropped
            }
        }
    }

    /**
     * Shuts the pool down when finalized; already queued tasks still run, but no new ones are
     * accepted.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            pool.shutdown();
        } finally {
            super.finalize();
        }
    }
}
