/*
 * Keeps the time of the last report in memory and records statistics event 210 when
 * reportDailyActive is called on a new calendar day; the instance is a double-checked singleton.
 * lastReportTime is not persisted, so each fresh process records once more on its first call.
 */
package com.baidu;

import android.text.format.DateUtils;

import com.baidu.input.pub.GlobalState;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 应用启动统计，每天上报一次
 */

public class DailyActiveTracker {

    private static DailyActiveTracker instance = null;

    private long lastReportTime;

    public static DailyActiveTracker getInstance() {
        if (instance == null) {
            synchronized (DailyActiveTracker.class) {
                if (instance == null) {
                    instance = new DailyActiveTracker();
                }
            }
        }
        return instance;
    }

    private DailyActiveTracker() {

    }

    public void reportDailyActive() {
        // Updated on every call, whether or not a report is made.
        GlobalState.timestamps[9] = System.currentTimeMillis();
        // 首次上报或已不是同一天时上报
        if (lastReportTime == 0 || !isSameDay()) {
            Statistics.getInstance().record(210);
            lastReportTime = System.currentTimeMillis();
        }
    }

    private boolean isSameDay() {
        long now = System.currentTimeMillis();
        // Times 24 hours or more apart always count as different days; closer times compare their
        // yyMMdd strings, so 23:50 and 00:10 on the next day differ.
        if (Math.abs(now - lastReportTime) >= DateUtils.DAY_IN_MILLIS) {
            return false;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            String lastTime = df.format(lastReportTime);
            String nowTime = df.format(now);
            return lastTime.equals(nowTime);
        }
    }
}
