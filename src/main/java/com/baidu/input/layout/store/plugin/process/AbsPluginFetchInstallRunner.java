/*
 * Shared base for plugin tasks that put a plugin zip in a cache file, check its size and MD5,
 * install it through PluginManager and report each step to a PluginFetchInstallListener.
 * Subclasses implement run and cancel: they call needsDownload to reuse a cached file, fetch the
 * file themselves, then pass it to verifyFileMd5 and installFromFile. Each finishing path calls
 * onFinish, which detaches the listener and removes the task from PluginFetchInstallManager under
 * its package name. Progress stays below 100 while downloading and reaches 100 only after a
 * successful install.
 */
package com.baidu.input.layout.store.plugin.process;

import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;

public abstract class AbsPluginFetchInstallRunner implements Runnable {

    public enum ErrorType {// 错误类型
        FETCH_ERROR, // 下载错误
        INSTALL_ERROR, // 安装错误
        NO_ERROR, // 无错误
        /**
         * Reported by NetFetchInstallRunner when the fetched plugin info is marked not visible.
         */
        NOT_SUPPORT_ERROR
    }

    protected final String cacheDir = ResourceStrings.dirNames[89] + "zip/";// 文件缓存目录
    protected PluginFetchInstallListener listener;// 进度监听器
    protected final String packageName; // 插件包名
    protected int downloadVersion; // 插件下载版本
    protected String fileMd5; // 插件文件md5校验串
    protected int progress;// 当前下载进度
    protected String path;// 插件本地磁盘路径
    protected int fileSize; // 插件文件大小
    protected int versionCode; // 插件版本号
    protected String pluginName; // 插件显示名称
    protected long resumeOffset;// 断点续传开始位置

    public AbsPluginFetchInstallRunner(PluginFetchInstallListener listener, String packageName, String displayName,
            String md5, int versionCode, int size, int downloadVersion) {
        this.listener = listener;
        this.packageName = packageName;
        this.pluginName = displayName;
        this.fileMd5 = md5;
        this.versionCode = versionCode;
        this.fileSize = size;
        this.downloadVersion = downloadVersion;
        // Built last because the file name uses packageName and downloadVersion; package p with
        // version 3 gives the cache directory plus p_3.zip.
        this.path = buildFilePath();
    }

    // 进度
    public int getProgress() {
        return progress;
    }

    // 中途切换listener
    public void setListener(PluginFetchInstallListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    // 缓存文件路径
    protected String buildFilePath() {
        return cacheDir + packageName + "_" + downloadVersion + ".zip";
    }

    // 返回true需要重新下载
    protected boolean needsDownload() {
        // Three outcomes: with no file it returns true. A file with the right size and MD5 is
        // installed at once and gives false, or is deleted and gives true if the install fails.
        // Any other file keeps its length as resumeOffset.
        boolean ret = false;
        File file = new File(path);
        if (!file.exists()) {// 文件不存在
            ret = true;
        } else if (verifyFileMd5(path, fileSize, fileMd5)) {// 校验文件
            if (!installFromFile(path)) {
                file.delete();
                ret = true;
            } else {
                if (listener != null && packageName != null) {
                    listener.onProcessChanged(ErrorType.NO_ERROR, 100, packageName, downloadVersion, false);
                }
                onFinish();
            }
        } else {
            // Example: fileSize 1000 and a 400-byte leftover give resumeOffset 400; a leftover of
            // 1000 bytes or more cannot be continued, so it is deleted and the offset reset to 0.
            resumeOffset = file.length();
            if (file.length() >= fileSize) {
                file.delete(); // 不能续传，删除文件
                resumeOffset = 0;
            }
            ret = true;
        }
        return ret;
    }

    // 安装
    protected boolean installFromFile(String path) {
        // Reports INSTALL_ERROR when PluginManager has no instance, returns null or throws, and
        // NO_ERROR with progress 100 on success; either way onFinish ends the task, so the runner
        // is no longer registered afterwards.
        boolean error = true;
        PluginManager pm = PluginManager.getInstance();
        PluginDescription pd = null;
        if (pm != null) {
            try {
                long start = System.currentTimeMillis();
                pd = pm.loadPluginBlocking(path);
                if (pd != null) {
                    error = false;
                    progress = 100;
                    File f = new File(path);
                    f.delete(); // 安装完毕，删除缓存文件
                } else {
                    error = true;
                }
            } catch (Throwable t) {
                error = true;
            }
        }
        if (listener != null && packageName != null) {
            boolean useLauncherIntent = pd == null ? false : pd.useLaunchIntent;
            listener.onProcessChanged(error ? ErrorType.INSTALL_ERROR : ErrorType.NO_ERROR, progress, packageName,
                    downloadVersion, useLauncherIntent);
        }
        onFinish();
        return !error;
    }

    // 任务结束
    protected void onFinish() {
        // The listener is detached first because detachListener finds the runner through the map
        // entry that unregister removes.
        PluginFetchInstallManager.getInstance().detachListener(packageName);
        PluginFetchInstallManager.getInstance().unregister(packageName);
    }

    // 校验文件md5
    protected boolean verifyFileMd5(String path, int size, String md5) {
        boolean res = false;
        File file = new File(path);
        // Size is checked first so the native hash runs only on a file of the expected length; a
        // missing inputCore also yields false, which callers treat as a bad file.
        if (file.length() == size) {
            if (GlobalState.inputCore != null) {
                synchronized (GlobalState.inputCore) {
                    byte[] md5Bytes = new byte[32];
                    GlobalState.inputCore.PlCheckFileMD5(path, md5Bytes);
                    res = compareMd5(md5Bytes, md5);
                }
            }
        }
        return res;
    }

    /**
     * Builds one character per result byte, 32 in all, and needs an exact case-sensitive match, so
     * the expected md5 must be lowercase hex.
     */
    private boolean compareMd5(byte[] md5Bytes, String md5) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < md5Bytes.length; i++) {
            buffer.append(toHexChar(md5Bytes[i]));
        }
        if (buffer.toString().equals(md5)) {
            return true;
        }
        return false;
    }

    /**
     * Maps 0 to 9 onto '0'..'9' and 10 to 15 onto 'a'..'f'; for example, 11 becomes 'b'.
     */
    private char toHexChar(byte b) {
        if (b < 10) {
            return (char) ('0' + b);
        } else {
            return (char) ('a' + b - 10);
        }
    }

    // 取消当前任务
    public abstract void cancel();

}
