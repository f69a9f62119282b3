package com.baidu;

/**
 * The daily statistics store that flag 1822 turns on. No code of this program records into it
 * yet, so save has nothing to write.
 */
public class StatisticsHelper {

    public void save(boolean secure) {
    }
}
