package com.baidu.browser.download.task;

import android.os.Looper;

/**
 * 
 *  The Class TaskLooperThread.
 * 
 */
class TaskLooperThread extends Thread {
    
    /** The manager. */
    final DownloadTaskManager manager;
    
    /**
     * Instantiates a new task looper thread.
     * 
     * @param manager the manager
     */
    TaskLooperThread(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // define a Looper in a non-UI thread
            Looper.prepare();
            // Looper.prepare() must run first so the handler binds to this thread; until then
            // manager.mHandler is null.
            manager.mHandler = new TaskHandler(this);
            manager.looper = Looper.myLooper();
            Looper.loop();
        } catch (Exception e) {
        }
    }
}
