/*
 * Delivers one DataChunk to a PeriodicFileLogger on whichever thread runs it. With a null logger,
 * run does nothing.
 */
package com.baidu;

public class CallbackRunnable implements Runnable {
    protected DataChunk payload;
    protected PeriodicFileLogger callback;

    public CallbackRunnable(PeriodicFileLogger callback, DataChunk payload) {
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.appendRecord(this.payload);
        }
    }
}
