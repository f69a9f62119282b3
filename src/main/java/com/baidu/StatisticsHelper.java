package com.baidu;

/**
 * The daily statistics store that flag 1822 turns on; it keeps its records as TypingStats does,
 * in its own file.
 */
public class StatisticsHelper extends TypingStats {

    @Override
    protected String getFileName() {
        return "daily_stats.dat";
    }
}
