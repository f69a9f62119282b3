/*
 * Runs one background sync pass. It checks timestamps in GlobalState and the settings store, all
 * in milliseconds, to decide which network jobs are due: 60000 is a minute, 600000 ten minutes,
 * 3600000 an hour, 21600000 six hours and 86400000 a day. The pass starts jobs, often returning
 * right after one, and otherwise falls through to local housekeeping. GlobalState.isSyncing marks
 * a pass in progress. It is cleared at the end of a full pass, when no update check starts, and by
 * the toUI and download callbacks once a started request reports back. awaitingResult is set when
 * an upload request starts and cleared only by toUI with code 69.
 */
package com.baidu;

import android.content.Context;
import android.os.Build;

import com.baidu.input.network.ActiveTimeHandler;
import com.baidu.input.network.CacheUploadHandler;
import com.baidu.input.network.ClientStateUploadReq;
import com.baidu.input.network.CrashLogUploadReq;
import com.baidu.input.network.DeviceInfoUploadHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.LogUploadHandler;
import com.baidu.input.network.OperatingBeanHandler;
import com.baidu.input.noti.DownloadCallback;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;

public final class SyncTask extends BaseTask implements INetListener, DownloadCallback {
    private Context appContext;
    private long lastRunTime;
    private boolean awaitingResult;

    public SyncTask(Context context, boolean syncContacts) {
        super(null, 0);
        // Only the application context is kept, and every request this task starts receives it.
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected final void execute() {
        // When both the device and the target SDK are Android 6.0 or later, the whole pass is
        // skipped unless core permissions are granted; isSyncing is left as it was.
        if (GlobalState.sdkVersion >= Build.VERSION_CODES.M && GlobalState.targetSdkVersion >= Build.VERSION_CODES.M && !PermissionManager
                .getInstance().hasCorePermissions()) {
            return;
        }
        GlobalState.isSyncing = true;
        this.awaitingResult = false;
        this.running = false;
        // The access point and resources are refreshed before any request is built.
        NetworkUtil.changeAP(this.appContext);
        ResourceStrings.loadResources(this.appContext, false);
        this.lastRunTime = System.currentTimeMillis();
        // This block runs when flag 2439 is set, or otherwise only when hasNetworkAccess returns
        // true.
        if (!GlobalState.settings.getFlag(2439) ? GlobalState.hasNetworkAccess(this.appContext) : true) {
            if (GlobalState.hasSDcard && GlobalState.netStat > 0) {
                try {
                    // Plugin recommendation is due after the setting-1892 minutes plus the plugin
                    // interval hours; for example, 30 and 2 give 1,800,000 + 7,200,000 = 9,000,000
                    // ms. A failure skips the timestamp update, so it is retried next pass.
                    if (this.lastRunTime - GlobalState.lastTimes[8] >= (((long) GlobalState.settings
                            .getShort(1892)) * 60000) + ((((long) PluginUtil.getInstance().getIntervalHours()) * 60)
                            * 60000)) {
                        new PluginRecommendHandler(null).connect();
                        GlobalState.lastTimes[8] = this.lastRunTime;
                    }
                } catch (Throwable th) {
                }
                // The same setting-1892 minutes, measured from lastTimes[1], gate the active-time,
                // log and notification steps below.
                if (this.lastRunTime - GlobalState.lastTimes[1] >= ((long) GlobalState.settings
                        .getShort(1892)) * 60000) {
                    StringBuilder buffer;
                    if (!GlobalState.settings.getFlag(23)) {
                        new ActiveTimeHandler().connect();
                    }
                    try {
                        File file = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[53]);
                        if (file.length() > 0) {
                            if (file.canRead()) {
                                String str;
                                // Lines are joined with '|', so "a" and "b" become "a|b". The file
                                // is deleted before the URL-encoded upload starts.
                                buffer = new StringBuilder();
                                BufferedReader in = new BufferedReader(new FileReader(file));
                                while (true) {
                                    str = in.readLine();
                                    if (str == null) {
                                        break;
                                    }
                                    if (buffer.length() > 0) {
                                        buffer.append('|');
                                    }
                                    buffer.append(str);
                                }
                                in.close();
                                file.delete();
                                if (buffer.length() > 0) {
                                    new LogUploadHandler((byte) 6, URLEncoder.encode(buffer.toString(), "UTF-8"))
                                            .connect();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // lastTimes[1] is advanced only on this path, and the pass ends here in both
                    // branches. The download callbacks, with this task as listener, are what clear
                    // isSyncing.
                    if (GlobalState.canNotify(this.appContext) && !GlobalState.disabled) {
                        NotificationCache.getInstance().setListener(this);
                        NotificationCache.getInstance().requestSync(ResourceStrings.uriFormats[8], true);
                        GlobalState.lastTimes[1] = System.currentTimeMillis();
                        if (GlobalState.imeService != null) {
                            // whitelistDownloading keeps the result of the statistics update
                            // request, which later passes check below.
                            GlobalState.whitelistDownloading = GlobalState.imeService.cloudInputManager.getStatistics().requestUpdate();
                            return;
                        }
                        return;
                    }
                }
            }
            // While that update is in progress, the pass stops before the chain below and the
            // housekeeping steps.
            if (GlobalState.imeService != null && GlobalState.whitelistDownloading) {
                return;
            }
            // Each branch starts one job and returns, so a pass reaching here runs at most one of
            // them. The order is update check, operating data, cache upload, then upload requests.
            // Each timestamp is set before its job starts.
            if (this.lastRunTime - GlobalState.lastUpdateCheck > 86400000) {
                GlobalState.lastUpdateCheck = this.lastRunTime;
                startUpdateCheck();
                return;
            } else if (this.lastRunTime - GlobalState.lastOperatingCheck > 86400000) {
                GlobalState.lastOperatingCheck = this.lastRunTime;
                new OperatingBeanHandler(this.appContext, this).connect();
                return;
            } else if (KeyboardSettings.swipeEnabled && GlobalState.settings.getFlag(1882) &&
                    GlobalState.netStat > 0) {
                int versionCode = GlobalState.inputCore.PlCellGetVer(1);
                int sysCode = GlobalState.inputCore.PlCellGetSysVER();
                new CacheUploadHandler(this, versionCode, sysCode).connect();
                // Flag 1882 is cleared after the cache upload starts, so the upload is not
                // repeated until something sets the flag again.
                GlobalState.settings.setFlag(1882, false);
                return;
            } else if (GlobalState.xG > 0 && !this.awaitingResult && GlobalState
                    .settings.getFlag(1839) && tryStartNetworkTask()) {
                return;
            }
        }
        // Read double-negated: this runs only when settings exist and data 1802 equals 1.
        if (!(GlobalState.settings == null || GlobalState.settings.getData(1802) != 1)) {
            syncDailyConfig();
        }
        if (GlobalState.settings.getFlag(1815)) {
            updateTrafficRecord();
        }
        // Key state is flushed only on passes where no contacts were imported.
        boolean importedContacts = ContactsSyncManager.getInstance().importContactsIfNeeded();
        if (!importedContacts && ImeService.keyStateManager != null) {
            ImeService.keyStateManager.flushIfNeeded(true, false);
        }
        // The notice check runs once a day. A notice starts only when the user is online, not
        // logged in, more than 259,200,000 ms (three days) past the time in setting 2557, and not
        // both flags 2555 and 2556 are set. In addition, flag 2554 must be unset or the time in
        // 2565 must also be over three days old.
        if (this.lastRunTime - GlobalState.lastNoticeCheck > 86400000) {
            GlobalState.lastNoticeCheck = this.lastRunTime;
            long nextNoticeTime = 0, nextRemindTime = 0;
            if (GlobalState.settings != null) {
                nextNoticeTime = GlobalState.settings.toLong(((short) 2557));
                nextRemindTime = GlobalState.settings.toLong(((short) 2565));
            }
            // The cached notice text is cleared even when the device is offline.
            NoticeText.noticeText = null;
            if (GlobalState.netStat > 0) {
                boolean login = AccountManager.getInstance().isLogin();
                if (!login && this.lastRunTime - nextNoticeTime > 86400000 * 3 &&
                        GlobalState.settings != null && (!GlobalState.settings.getFlag(2555) ||
                        !GlobalState.settings.getFlag(2556)) &&
                        (!GlobalState.settings.getFlag(2554) || (GlobalState.settings.getFlag(2554) &&
                                this.lastRunTime - nextRemindTime > 86400000 * 3))) {
                    new NoticeText(this.appContext).start();
                }
            }
        }
        startPeriodicOperation();
        GlobalState.isSyncing = false;
        System.gc();
    }

    private void syncDailyConfig() {
        // ThemeListLinkHandler starts at most once per six hours, measured from lastTimes[11].
        if (this.lastRunTime > GlobalState.lastTimes[11] + 21600000) {
            GlobalState.lastTimes[11] = this.lastRunTime;
            new ThemeListLinkHandler().connect();
        }
    }

    private final void startPeriodicOperation() {
        // Runs at most every ten minutes while flag 2606 is unset. The timestamp advances even
        // when no ad of type 18 is found.
        if (!GlobalState.settings.getFlag(2606) && this.lastRunTime > GlobalState.lastTimes[10] + 600000) {
            GlobalState.lastTimes[10] = this.lastRunTime;
            AdInfo ai = AdCache.getInstance().pickBest((byte) 18);
            if (ai != null) {
                new AdNotificationTask(ai).start();
            }
        }
    }

    private boolean tryStartNetworkTask() {
        // The non-short-circuit | evaluates all five flags; checkDailyLimit, which records the
        // time when it passes, runs only if any flag is set. The first passing branch wins: client
        // state, device info, then crash log.
        if (((((GlobalState.settings.getFlag(1817) | GlobalState.settings.getFlag(1818)) |
                GlobalState.settings.getFlag(1819)) | GlobalState.settings.getFlag(1821)) |
                GlobalState.settings.getFlag(1823)) && checkDailyLimit((short) 1864)) {
            this.awaitingResult = true;
            GlobalState.isSyncing = true;
            new ClientStateUploadReq(this.appContext, this).connect();
            return true;
        } else if (GlobalState.settings.getFlag(1942) && isIntervalElapsed()) {
            this.awaitingResult = true;
            GlobalState.isSyncing = true;
            new DeviceInfoUploadHandler(this.appContext, this).connect();
            return true;
        } else if ((GlobalState.settings.getFlag(1820) | GlobalState.settings.getFlag
                (1821)) && checkDailyLimit((short) 1916)) {
            this.awaitingResult = true;
            GlobalState.isSyncing = true;
            new CrashLogUploadReq(this.appContext, this).connect();
            return true;
        }
        return false;
    }

    private boolean isIntervalElapsed() {
        // Whole hours since the time stored in 2008, floored, so 23.9 hours counts as 23.
        long interval = (this.lastRunTime - GlobalState.settings.toLong((short) 2008)) /
                3600000;
        int intervalLimit = 0;
        // The limit setting depends on GlobalState.xG: 2 or 3 select 2002, 4 selects 2000, and any
        // other value selects 2004.
        switch (GlobalState.xG) {
            case 2:
            case 3:
                intervalLimit = GlobalState.settings.getShort(2002);
                break;
            case 4:
                intervalLimit = GlobalState.settings.getShort(2000);
                break;
            default:
                intervalLimit = GlobalState.settings.getShort(2004);
                break;
        }
        // A limit of 0 means 24 hours. With a stored time 30 hours ago and limit 0, 30 >= 24, so
        // the current time is saved and true is returned.
        if (interval >= (intervalLimit != 0 ? intervalLimit : 24)) {
            GlobalState.settings.toBytes((short) 2008, this.lastRunTime);
            return true;
        }
        return false;
    }

    private final void startUpdateCheck() {
        if (LoginSyncTask.shouldSync(this.appContext)) {
            new LoginSyncTask(this.appContext, null).start();
        } else {
            // No request is started, so nothing would report back; isSyncing is cleared here
            // instead.
            GlobalState.isSyncing = false;
        }
    }

    private final boolean updateTrafficRecord() {
        // Hours since the epoch, masked to 0..127 to fit a byte. For example, hour 474000 gives
        // 16. Matching the stored value skips the read, so traffic is read at most once per hour.
        byte curHour = (byte) ((this.lastRunTime / 3600000) & 127);
        if (GlobalState.settings.getData(1837) == curHour) {
            return false;
        }
        GlobalState.settings.setData(1837, curHour);
        long curUsage = NetworkUtil.loadNetTraffic();
        // Setting 1872 keeps the largest traffic reading seen so far.
        if (curUsage > GlobalState.settings.toLong(((short) 1872))) {
            GlobalState.settings.toBytes((short) 1872, curUsage);
        }
        return true;
    }

    private final boolean checkDailyLimit(short settingKey) {
        long interval = this.lastRunTime - GlobalState.settings.toLong(settingKey);
        // Fails if under a day has passed, or if the whole days elapsed are below the limit, which
        // is setting 1806 when netStat is 3 and 1808 otherwise. For example, 50 hours gives 2
        // days, which fails against a limit of 3. A pass stores the current time.
        if (interval < 86400000 || interval / 86400000 < (GlobalState.netStat == (byte)
                3 ? GlobalState.settings.getShort(1806) : GlobalState.settings
                .getShort(1808))) {
            return false;
        }
        GlobalState.settings.toBytes(settingKey, this.lastRunTime);
        return true;
    }

    @Override
    public final void toUI(int taskCode, String[] params) {
        // Any reply clears isSyncing; only code 69 also clears awaitingResult and sets
        // pendingRefresh.
        GlobalState.isSyncing = false;
        if (taskCode == 69) {
            this.awaitingResult = false;
            GlobalState.pendingRefresh = true;
        }
    }

    @Override
    public void onDownloadFail(int responseCode, String errorMessage) {
        // The notification sync reports here and in onDownloadSuccess; either result ends the sync
        // state.
        GlobalState.isSyncing = false;
    }

    @Override
    public void onDownloadSuccess(int param) {
        GlobalState.isSyncing = false;
    }
}
