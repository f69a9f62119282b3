/*
 * Singleton that downloads one theme and then tracks its install. startDownload() looks the theme
 * up by key and starts a request that reports back through toUI(). toUI() loads the downloaded
 * file, marks it installed when it is the current theme with an accepted status, and removes it
 * otherwise. startInstall() runs a ThemeApplier that reports through onComplete(), which updates
 * the theme's status or removes it, resets all install state and broadcasts that the
 * silent-install progress should hide. theme is set only by startDownload, so startInstall depends
 * on an earlier download.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeManager;
import com.baidu.input_letv.ImeUpdateActivity;

/**
 * A bridge responsible for starting download theme and show installing progress
 * of starting Input
 */
public class ThemeDownloadManager implements INetListener, TaskCallback {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ThemeDownloadManager instance;

    /* A entry of theme info */
    private ThemeInfo theme;

    /* The download request */
    private DownloadResReq downloadReq;

    /* Theme installer, which will install theme in sub thread */
    private ThemeApplier installer;

    /* The key of the theme being downloaded */
    private String themeKey;

    private boolean installing;
    private boolean installed;

    private ThemeDownloadManager() {
    }

    public static ThemeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ThemeDownloadManager.class) {
                if (instance == null) {
                    instance = new ThemeDownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * @return the installing
     */
    public boolean isInstalling() {
        return installing;
    }

    /**
     * @return the installed
     */
    public boolean isInstalled() {
        return installed;
    }

    /**
     * A download is under way from startDownload() until toUI() or cancelDownload() clears it.
     */
    public boolean isDownloading() {
        return downloadReq != null;
    }

    public void cancelDownload() {
        if (downloadReq != null) {
            downloadReq.cancelRunnable(true);
            downloadReq = null;
        }
    }

    public void startDownload(String key) {
        themeKey = key;
        theme = ThemeManager.getInstance().getThemeByName(themeKey);
        // Request code 10 is the one toUI() checks before loading the theme.
        downloadReq = new DownloadResReq(this,
                (byte) 10, theme.url, theme.path,
                false, true);
        downloadReq.connect();
    }

    public void startInstall() {
        installing = true;
        // The applier gets this object as its callback, so its result arrives in onComplete().
        installer = new ThemeApplier(this, theme, GlobalState.getAppContext());
        installer.start();
    }

    /*
     * Here start ImeUpdateActivity
     */
    @SuppressLint("InlinedApi")
    public void launchUpdateActivity(Context context) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("type", (byte) 30);
        // NEW_TASK is required when context is not an Activity; MULTIPLE_TASK lets another
        // instance start even if one is already running.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Override
    public void toUI(int code, String[] arrStr) {
        if (arrStr != null && arrStr[0].equals("true")) {
            if (code == 10) {
                boolean CURRENTPAPER = ThemeCacheManager
                        .getCurrentThemeName().equals(theme.name);
                theme.load(theme.path, true);
                // Status 3 or 4 keeps the theme, and installed becomes true only when it is also
                // the current theme; any other status deletes it.
                if (theme.status == 3
                        || theme.status == 4) {
                    /*
                     * If it is the current theme, mark it installed, else remove theme
                     */
                    if (CURRENTPAPER) {
                        installed = true;
                    }
                } else {
                    ThemeManager.getInstance().removeTheme(theme, true);
                }
            }
        }
        // Cleared whatever the result, so isDownloading() turns false after every reply.
        downloadReq = null;
    }

    @Override
    public void onComplete(int type, int result) {
        // Type 101 with an installer and result 1 sets status 3 on the list entry named after the
        // theme plus an extension picked by type 4; any other type-101 result removes the theme.
        if (type == 101) {
            if (installer != null && result == 1) {
                ThemeManager.getInstance()
                        .getThemeByName(
                                theme.name
                                        + (theme.type == 4 ? ResourceStrings.extNames[1] : ResourceStrings.extNames[11]))
                        .status = 3;
            } else {
                ThemeManager.getInstance().removeTheme(theme, true);
            }
        }

        // All install state is reset for any callback type, so theme stays null until the next
        // startDownload.
        installer = null;
        installing = false;
        installed = false;

        themeKey = null;
        theme = null;
        Intent toBackIntent = new Intent();
        toBackIntent
                .setAction("com.baidu.input.silent.install.ACTION_HIDE_SILENT_PROGRESS");
        LocalBroadcastHelper localBroadcastHelper = LocalBroadcastHelper
                .getInstance(GlobalState.getAppContext());
        localBroadcastHelper.sendBroadcast(toBackIntent);
    }
}
