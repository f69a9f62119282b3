package com.baidu;

import com.baidu.input.pub.GlobalState;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Counts input sessions for one statistics file (its name comes from ResourceStrings.dirNames).
 * save appends the hour and the count gathered since the last save.
 */
public class BackgroundTask {

    private static int sessions;

    private final String fileName;
    private int count;

    public BackgroundTask(String fileName) {
        this.fileName = fileName;
    }

    public synchronized void start() {
        count++;
        synchronized (BackgroundTask.class) {
            sessions++;
        }
    }

    /**
     * Sessions started in this process by all tasks, at most 127.
     */
    public static synchronized byte sampleValue() {
        return (byte) Math.min(sessions, 127);
    }

    /**
     * Each record is the hour since the epoch and the count, 4 bytes each, little-endian.
     */
    public synchronized void save(boolean secure) {
        if (count == 0) {
            return;
        }
        int hour = (int) (System.currentTimeMillis() / 3600000);
        byte[] record = new byte[] {(byte) hour, (byte) (hour >> 8), (byte) (hour >> 16),
                (byte) (hour >> 24), (byte) count, (byte) (count >> 8), (byte) (count >> 16),
                (byte) (count >> 24)};
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(GlobalState.sysFilePath + fileName, true);
            out.write(record);
            count = 0;
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
