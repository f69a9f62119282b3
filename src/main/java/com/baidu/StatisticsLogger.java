package com.baidu;

import java.util.HashMap;

/**
 * Counts named events of the browser, such as a started video download, for this process.
 */
public class StatisticsLogger {

    private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    /**
     * An empty or null name is not counted.
     */
    public void logEvent(String name) {
        if (name == null || name.length() == 0) {
            return;
        }
        synchronized (counts) {
            Integer count = counts.get(name);
            counts.put(name, count == null ? 1 : count + 1);
        }
    }
}
