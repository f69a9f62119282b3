/*
 * Wraps android.util.Log so that messages print only in debug builds and only when the static
 * switches allow it. Each public level method goes through print, which checks shouldLog,
 * optionally prefixes the caller's location and timing, and then calls Log.println. All state is
 * static and shared across threads. It starts disabled, with a DEBUG threshold, no flags and no
 * recorded start times.
 */
package com.baidu.util;

import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.input.plugin.PIMacro;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 开发版的打印日志。
 */
public final class DebugLog {

    /**
     * 是否打印日志。
     */
    private static boolean enabled;

    /**
     * 打印日志的标志。
     */
    private static int flags;

    /**
     * 打印日志的级别。
     */
    private static int level;

    /**
     * 开始记录时的系统时间。
     */
    private static long startTime;

    /**
     * 开始记录时的线程时间。
     */
    private static long threadCpuStart;

    static {
        enabled = false;
        flags = 0;
        level = Log.DEBUG;
        startTime = -1L;
        threadCpuStart = -1L;
    }

    public static boolean isStackTraceEnabled() {
        // Bits of flags: 1 adds caller info, 2 requires an exact level match, 4 turns on tag
        // filtering and 0x10 adds timings; e.g. flags 0x11 adds both caller info and timings.
        return ((flags & 1) != 0);
    }

    public static boolean isExactLevel() {
        return ((flags & 2) != 0);
    }

    public static boolean isTagFiltered() {
        return ((flags & 4) != 0);
    }

    public static boolean isTimingEnabled() {
        return ((flags & 0x10) != 0);
    }

    /**
     * 记录日志调用的文件和语句行。
     */
    private static String appendCallerInfo(String content) {
        // 检索当前堆栈的信息
        StackTraceElement[] stackTrace = (new Throwable()).fillInStackTrace()
                .getStackTrace();
        if (stackTrace != null && stackTrace.length > 3) {
            // Index 3 skips this method, print and the public level method, landing on the code
            // that called v, d, w or e; reaching print by another path would report the wrong
            // frame.
            StackTraceElement caller = stackTrace[3]; // 获取堆栈的位置

            if (caller != null) {
                return String.format(Locale.getDefault(),
                        "[%s - %s - %s - %d] %s", caller.getFileName(),
                        caller.getClassName(), caller.getMethodName(),
                        caller.getLineNumber(), content);
            }
        }
        return content;
    }

    /**
     * 附加时间信息
     *
     * @param content 时间信息附加的目标
     * @return 时间信息
     */
    private static String appendTimings(String content) {
        String time;

        // -1 means no start time has been recorded, so elapsed time is shown as N/A.
        if ((-1L == startTime)) {
            time = "N/A";
        } else {
            time = formatMillis(System.nanoTime() - startTime);
        }

        String cpuTime;
        // CPU time reads N/A only when no thread start is recorded and the current thread does not
        // match lastThreadKey; otherwise it subtracts threadCpuStart from this thread's CPU clock.
        if (-1L == threadCpuStart
                && (lastThreadKey == null || !lastThreadKey
                .equals(currentThreadKey()))) {
            cpuTime = "N/A";
        } else {
            cpuTime = formatMillis((Debug.threadCpuTimeNanos() - threadCpuStart));
        }

        return new StringBuilder().append("[").append(time).append("(ms)")
                .append(" - ").append(cpuTime).append("(ms)")
                .append("] ").append(content).toString();
    }

    /**
     * 打印日志。
     *
     * @param tag     Log的标签
     * @param content 日志的内容
     */
    public static void v(String tag, String content) {
        print(Log.VERBOSE, tag, content);
    }

    /**
     * 调试的打印日志。
     *
     * @param tag     Log的标签
     * @param content 日志的内容
     */
    public static void d(String tag, String content) {
        print(Log.DEBUG, tag, content);
    }


    /**
     * Tag that shouldLog filters on; when it is null or empty, every tag passes.
     */
    private static String tag = null;

    /**
     * 警告的打印日志。
     *
     * @param content 日志的内容
     */
    public static void w(String content) {
        print(Log.WARN, "BDINPUT-LOG", content);
    }

    /**
     * 警告的打印日志。
     *
     * @param tag     Log的标签
     * @param content 日志的内容
     */
    public static void w(String tag, String content) {
        print(Log.WARN, tag, content);
    }

    /**
     * 错误的打印日志。
     *
     * @param tag     Log的标签
     * @param content 日志的内容
     */
    public static void e(String tag, String content) {
        print(Log.ERROR, tag, content);
    }

    /**
     * 打印日志
     *
     * @param level   Log的级别
     * @param tag     Log的标签
     * @param content 日志的内容
     */
    private static void print(int level, String tag, String content) {
        // 是调试版时才打印日志
        if (!PIMacro.IS_DEBUG) {
            return;
        }
        // 日志是否允许被打印
        if (shouldLog(level, tag)) {
            // 添加日志调用的文件和语句行
            if (isStackTraceEnabled()) {
                content = appendCallerInfo(content);
            }
            // 附加时间信息
            if (isTimingEnabled()) {
                // Applied after caller info, so the timing prefix comes first: "[1.500(ms) -
                // 0.200(ms)] [File - Class - method - 42] text".
                content = appendTimings(content);
            }

            Log.println(level, tag, content);
        }
    }

    private static String lastThreadKey;

    private static String currentThreadKey() {
        return Thread.currentThread().getId() + "|"
                + Thread.currentThread().hashCode(); // XXX hashCode
        // might give same
        // value too
    }

    /**
     * 判断日志是否允许被打印
     *
     * @param level 日志的级别
     * @param tag   日志的标签
     * @return true：日志被允许打印、false：日志不打印
     */
    private static boolean shouldLog(int level, String tag) {
        return enabled
                && (isExactLevel() ? DebugLog.level == level
                : DebugLog.level <= level)
                && (TextUtils.isEmpty(DebugLog.tag) || !isTagFiltered() || DebugLog.tag
                .equals(tag));
    }

    private static DecimalFormat formatter;

    // 取毫秒，保留三位小数位数
    private static String formatMillis(long nano) {
        // Created lazily on first use with the default locale's symbols, so the decimal separator
        // can vary.
        if (formatter == null) {
            formatter = (DecimalFormat) DecimalFormat.getInstance();
            formatter.applyPattern("0.000");
        }
        // Converts nanoseconds to milliseconds with three decimals, e.g. 1,500,000 ns gives
        // "1.500".
        return formatter.format(nano / (1000f * 1000));
    }

    private static String pendingMessage = null;
}
