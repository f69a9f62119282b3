/*
 * Downloads an APK offered by a suggestion card, then records counters and hands the file to the
 * installer. download checks the SD card and network, derives a file path from the URL, reuses any
 * task already registered for that URL and path, and otherwise starts a DownloadController paired
 * with an ApkDownloadCallback. On success the callback calls reportDownloaded, which fills in a
 * missing package name from the archive and stores a timestamped cache entry that
 * SugPackageStateListener watches. It then starts installation. The downloadTask field is shared
 * with the callback, which clears it when the task ends.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.CacheEntry;
import com.baidu.HistoryCounter;
import com.baidu.ResponseCache;
import com.baidu.StoragePaths;
import com.baidu.TimestampHolder;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadController;
import com.baidu.input.network.task.TaskManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

import java.io.File;

public class ApkDownloader {
    public static final String APK_DIR = StoragePaths.getInstance().getImePath(".sug/apks/");
    DownloadController downloadTask;

    static {
        // Makes sure APK_DIR is a directory: a plain file at that path is deleted first so mkdirs
        // can create the directory in its place.
        File dir = new File(APK_DIR);

        if (dir.exists() && dir.isFile()) {
            dir.delete();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    public void download(String url, String packageName, String md5, String title) {
        if (!TextUtils.isEmpty(packageName)) {
            // Counter 50059 is recorded before the URL and environment checks, so it counts a
            // request even when no download follows. An empty name is left for reportDownloaded to
            // count once it reads the archive.
            HistoryCounter.getInstance().increment(50059, packageName);
        }


        if (TextUtils.isEmpty(url)) return;

        NetworkUtil.checkSdcard(GlobalState.getAppContext());

        // The decision reads GlobalState.hasSDcard, not a return value, and aborts with a toast
        // when no card is present.
        if (!GlobalState.hasSDcard) {
            ToastUtil.show(GlobalState.getAppContext(), R.string.mm_nosd, Toast.LENGTH_SHORT);
            return;
        }


        NetworkUtil.isOnline(GlobalState.getAppContext());
        // The decision likewise reads GlobalState.netStat; zero or below aborts with a toast.
        if (GlobalState.netStat <= 0) {
            ToastUtil.show(GlobalState.getAppContext(), R.string.network_nonetwork, Toast.LENGTH_SHORT);
            return;
        }

        // The path depends only on the URL, so repeated taps on the same link map to the same file
        // and task key.
        String path = buildApkPath(url);


        TaskManager taskMgr = TaskManager.getInstance();
        int taskKey = taskMgr.buildTaskKey(url, path);
        downloadTask = taskMgr.findHandler(taskKey);
        // A task already registered for this key is kept in downloadTask, and no second download
        // starts.
        if (downloadTask != null) {
            return;
        }

        // Removes any leftover file at the path before a fresh download starts.
        PubFileUtil.delete(path);

        ApkDownloadCallback callback = new ApkDownloadCallback(this);
        callback.url = url;
        callback.path = path;
        callback.packageName = packageName;

        DownloadConfig config = new DownloadConfig(url, path);
        // The checksum is set only when supplied; otherwise the config keeps its own default.
        if (!TextUtils.isEmpty(md5)) {
            config.md5 = md5;
        }
        config.title = title;

        downloadTask = new DownloadController(GlobalState.getAppContext(), config, (byte) 2, callback);

        // The task starts paused; ApkDownloadCallback calls resume on it after a successful
        // finish.
        downloadTask.setPaused(true);
        downloadTask.start();

    }


    /**
     * Runs after a successful download. When no package name was given, it reads the name from the
     * archive and records counter 50059 here, because download skipped that counter for an empty
     * name.
     */
    static void reportDownloaded(String path, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            PackageInfo info = GlobalState.getAppContext().getPackageManager().getPackageArchiveInfo(path, 0);
            if (info != null) {
                packageName = info.packageName;
            }

            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName)) {
                HistoryCounter.getInstance().increment(50059, packageName);
            }
        }


        // With a known package name, it records 50060 and caches the current time under that name.
        // SugPackageStateListener is attached, so a later update for the package can be counted
        // and the entry cleared.
        if (!TextUtils.isEmpty(packageName)) {
            HistoryCounter.getInstance().increment(50060, packageName);

            TimestampHolder tsHolder = new TimestampHolder();
            tsHolder.setTimestamp(System.currentTimeMillis());

            CacheEntry entry = new CacheEntry();
            entry.value = tsHolder;
            entry.listener = SugPackageStateListener.getInstance();

            ResponseCache.getInstance().put(packageName, entry);

        }


        // Installation is requested even when no package name could be determined.
        IntentRouter.installApk(path);
    }

    /**
     * The file name is the MD5 result of the URL plus ".apk" inside APK_DIR, so each distinct URL
     * gets its own file.
     */
    private static final String buildApkPath(String url) {
        String name = new String(NetworkUtil.md5(url));
        return APK_DIR + name + ".apk";
    }
}
