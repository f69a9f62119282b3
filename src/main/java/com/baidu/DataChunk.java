package com.baidu;

/**
 * One record a PeriodicFileLogger writes: the hour it belongs to and a snapshot of the data.
 */
public class DataChunk {
    private final long time;
    private final Object data;

    public DataChunk(long time, Object data) {
        this.time = time;
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public Object getData() {
        return data;
    }
}
