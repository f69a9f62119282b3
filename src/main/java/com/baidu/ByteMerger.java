/*
 * A lazily created singleton that joins two byte sources into one array: the Statistics byte dump
 * first, then the HistoryCounter file contents.
 */
package com.baidu;

public class ByteMerger {
    private static ByteMerger instance = null;

    /**
     * 获取实例
     * @return ByteMerger
     */
    public static ByteMerger getInstance() {
        // Double-checked creation; the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (ByteMerger.class) {
                if (instance == null) {
                    instance = new ByteMerger();
                }
            }
        }
        return instance;
    }

    /**
     * 获取合并的字节信息
     * @return 字节
     */
    public byte[] getMergedBytes() {
        byte[] statisticBytes = Statistics.getInstance().toByteArray();
        byte[] historyCounterBytes = HistoryCounter.getInstance().readFile();
        byte[] mergeBytes = null;
        // Returns null only when both sources are null; a null source contributes nothing. For
        // example, 10 statistics bytes and 4 history bytes give a 14-byte array, with the history
        // bytes starting at offset 10.
        if (statisticBytes != null || historyCounterBytes != null) {
            int length = 0;
            int statisticLength = 0;
            if (statisticBytes != null) {
                statisticLength = statisticBytes.length;
                length += statisticLength;
            }
            int historyCounterLength = 0;
            if (historyCounterBytes != null) {
                historyCounterLength = historyCounterBytes.length;
                length += historyCounterLength;
            }
            mergeBytes = new byte[length];
            if (statisticBytes != null) {
                System.arraycopy(statisticBytes, 0, mergeBytes, 0, statisticBytes.length);
            }
            if (historyCounterBytes != null) {
                // statisticLength stays 0 when statistics are null, so the history bytes then
                // start at offset 0.
                System.arraycopy(historyCounterBytes, 0, mergeBytes, statisticLength,
                        historyCounterBytes.length);
            }
        }
        return mergeBytes;
    }
}
