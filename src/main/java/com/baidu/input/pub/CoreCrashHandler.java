/*
 * Writes a crash report into files/crash. The context is static and shared by every instance, so
 * setContext must run before any saveCrashLog. Each report has four header lines (version, model,
 * SDK level, save time in milliseconds), followed by the crash text.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 内核崩溃记录：把内核留下的崩溃信息连同版本与机型写入私有目录 crash/ 下的日志文件。
 * 同一份崩溃信息总写入同一个文件，重复保存不会多出记录。
 */
public final class CoreCrashHandler {
    private static Context context;

    private final String crashText;

    public CoreCrashHandler(String crashText) {
        this.crashText = crashText;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Returns false when no context was set or the file can't be written.
     */
    public boolean saveCrashLog() {
        // A null crash text also returns false.
        if (context == null || crashText == null) {
            return false;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // A negative hash code prints as eight unsigned hex digits, so -1 gives core_ffffffff.log;
        // different texts with equal hash codes share one file.
        File log = new File(dir, "core_" + Integer.toHexString(crashText.hashCode()) + ".log");
        StringBuilder sb = new StringBuilder();
        sb.append("version=").append(GlobalState.verName).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("time=").append(System.currentTimeMillis()).append('\n');
        sb.append(crashText);
        FileOutputStream out = null;
        try {
            // The stream truncates any existing file, so an earlier report with the same name is
            // replaced, header time included.
            out = new FileOutputStream(log);
            out.write(sb.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            // An unsupported encoding also lands here, since that exception is an IOException.
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored, so the true returned above still stands.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
