/*
 * Drives the download of the browser app from a banner: it shows an install dialog, warns when not
 * on Wi-Fi, or starts the download at once, and then mirrors the download's status in a status-bar
 * notification. Dialog buttons hand control to small listener classes, which call back into
 * handleDownloadRequest or startDownload. startDownload registers this object as a
 * BdDownloadHelper listener and sends a check-update broadcast. Status events then arrive in
 * onStatusEvent, which stores the progress and key in static fields and posts a StatusRunnable to
 * the host handler; that runnable calls updateNotification. The static key and progress are shared
 * with the notification tap receiver and with every instance, and each constructor call resets
 * them.
 */
package com.baidu.browser.explorer.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.android.appswitchsdk.utils.BdDownloadHelper;
import com.baidu.android.appswitchsdk.utils.BdDownloadHelper.DownloadStatus;
import com.baidu.android.appswitchsdk.utils.BdDownloadHelper.Listener;
import com.baidu.android.appswitchsdk.utils.BdResConstants;
import com.baidu.browser.download.DownloadManagerHolder;
import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.explorer.frame.BdBrowserFrame;
import com.baidu.browser.explorer.frame.widget.BdPopDialog;
import com.baidu.browser.explorer.frame.widget.BdTextButton;
import com.baidu.browser.explorer.utils.AppUtils;

import java.io.File;

/**
 * All posts and cancels use one fixed notification id, so each update replaces the previous
 * notification and any cancel removes it, whichever method issues it.
 */
public class BdDownLoadManager implements Listener {

    /**
     * The kind of page whose banner offered the download.
     */
    public enum BannerFrom {
        UNKNOW, VIDEO, NOVEL
    }

    /**
     * Key of the latest download reported by onStatusEvent. It is static so
     * BdNotificationClickReciever can read it without an instance, and empty means no known task.
     */
    private static String downloadKey;
    /**
     * Last computed percentage, normally 0 to 100. StatusRunnable reads it when it runs, not when
     * it is posted, so a later event may overwrite it first.
     */
    private static int mProgress = 0;

    private Context mContext;
    private NotificationManager notificationManager;

    /**
     * Lets the ONSTART message reach host.openLink at most once per startDownload call, which
     * resets it.
     */
    private boolean notified = false;

    /**
     * Stored for callers through setBannerFrom and getBannerFrom; no branch in this class reads
     * it.
     */
    private BannerFrom bannerFrom = BannerFrom.UNKNOW;

    /**
     * Supplies both the handler that notification updates run on and the openLink target. While it
     * is null, status events only update the static fields.
     */
    private BdBrowserFrame host;

    /**
     * Resets the shared static key and progress, so creating a second manager clears what the
     * first had recorded. A null context leaves notificationManager null, and the notification
     * methods then do nothing.
     */
    public BdDownLoadManager(Context context) {
        mContext = context;
        if (mContext != null) {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        setKey("");
        setProgress(0);
    }

    /**
     * handleDownloadRequest shows this when the active network is not Wi-Fi. OK dismisses the
     * dialog and calls startDownload with the same URL through RetryClickListener; Cancel only
     * dismisses. Strings are found by resource name at runtime, so the host package must define
     * them.
     */
    private void showNetworkTipDialog(final String url) {
        if (mContext != null) {
            final BdPopDialog dialog = new BdPopDialog(mContext);
            dialog.setTitle(mContext
                    .getString(mContext
                            .getResources()
                            .getIdentifier("explorer_toast_tip_title", "string",
                                    mContext.getPackageName())));
            dialog.setMessage(mContext
                    .getString(mContext
                            .getResources()
                            .getIdentifier("explorer_toast_tip_content", "string",
                                    mContext.getPackageName())));
            BdTextButton okBtn = dialog.getOkButton();
            BdTextButton btnCancel = dialog.getCancelButton();
            if (okBtn != null) {
                okBtn.setText(mContext
                        .getResources()
                        .getString(
                                mContext.getResources().getIdentifier("explorer_ok", "string",
                                        mContext.getPackageName())));
                okBtn.setOnClickListener(new RetryClickListener(this, dialog, url));
            }

            if (btnCancel != null) {
                btnCancel.setText(mContext
                        .getResources()
                        .getString(
                                mContext.getResources().getIdentifier("explorer_cancel", "string",
                                        mContext.getPackageName())));
                btnCancel.setOnClickListener(new CancelClickListener(this, dialog));
            }
            dialog.show();
        }
    }

    /**
     * Runs on the host handler thread through StatusRunnable. It builds a new Notification on
     * every call. ONSUCCESS posts a standard layout and returns, ONCANCEL removes the notification
     * and returns, and every other state reaches the shared tail that posts the custom progress
     * layout.
     */
    void updateNotification(int progress, DownloadStatus status, String result) {
        if (mContext != null && notificationManager != null) {
            // For example, progress 25 gives "25%" here and a bar filled 25 of 100 further down.
            String processText = progress + "%";

            // View ids inside the custom layout, looked up by name in the host package; textId is
            // the id of the icon view.
            int textId = mContext.getResources().getIdentifier("appIcon", "id",
                    mContext.getPackageName());
            int statusId = mContext.getResources().getIdentifier("title", "id",
                    mContext.getPackageName());
            int progressId = mContext.getResources().getIdentifier("progress_bar", "id",
                    mContext.getPackageName());
            int textProcessId = mContext.getResources().getIdentifier("progress_text", "id",
                    mContext.getPackageName());
            // Notification bar
            Notification notification = new Notification();
            // Tapping the notification broadcasts this action, and BdNotificationClickReciever
            // handles it to pause or resume the task.
            Intent buttonIntent = new Intent();
            buttonIntent.setAction("com.baidu.browser.explorer.download");
            // A fixed request code with FLAG_CANCEL_CURRENT replaces the pending intent built by
            // the previous call.
            notification.contentIntent = PendingIntent.getBroadcast(mContext, 0xff000100, buttonIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                    mContext.getResources().getIdentifier("explorer_download_progress_bar", "layout",
                            mContext.getPackageName()));

            if (DownloadStatus.ONRECEIVE == status) {
                contentView.setTextViewText(statusId, mContext
                        .getString(mContext
                                .getResources()
                                .getIdentifier("explorer_downlaoding", "string",
                                        mContext.getPackageName())));
            } else if (DownloadStatus.ONSTART == status) {
                String downloadStart = mContext
                        .getString(mContext
                                .getResources()
                                .getIdentifier("explorer_downlaod_start", "string",
                                        mContext.getPackageName()));
                // Repeated ONSTART events do not open the message again once notified is set.
                if (host != null && !notified) {
                    host.openLink(downloadStart);
                    notified = true;
                }
                contentView.setTextViewText(statusId, downloadStart);
                // Only ONSTART makes the progress bar and percent text visible; the other states
                // keep whatever visibility the layout gives them.
                contentView.setViewVisibility(progressId, View.VISIBLE);
                contentView.setViewVisibility(textProcessId, View.VISIBLE);
            } else if (DownloadStatus.ONSUCCESS == status) {
                Resources resources = mContext.getResources();
                int logoResId = resources.getIdentifier("appswitch_logo_baidu_browser", "drawable", mContext.getPackageName());
                String downLoadFinish = mContext
                        .getString(mContext
                                .getResources()
                                .getIdentifier("explorer_downlaod_succe", "string",
                                        mContext.getPackageName()));
                // Keeps the notification text non-null when the event carried no file name.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                // getIdentifier returns 0 when the drawable is missing, and the system download
                // icon is used instead.
                notification.icon = logoResId == 0 ? android.R.drawable.stat_sys_download
                        : logoResId;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(mContext, downLoadFinish, result,
                        notification.contentIntent);
                if (notificationManager != null) {
                    notificationManager.notify(0xff000101, notification);
                }
                if (host != null) {
                    // Hands the file name reported by the event to the host.
                    host.openLink(result);
                }
                return;
            } else if (DownloadStatus.ONPAUSE == status) {
                contentView.setTextViewText(statusId, mContext
                        .getString(mContext
                                .getResources()
                                .getIdentifier("explorer_downlaod_pause", "string",
                                        mContext.getPackageName())));
            } else if (DownloadStatus.ONFAIL == status) {
                contentView.setTextViewText(statusId, mContext
                        .getString(mContext
                                .getResources()
                                .getIdentifier("explorer_downlaod_fail", "string",
                                        mContext.getPackageName())));
            } else if (DownloadStatus.ONCANCEL == status) {
                if (notificationManager != null) {
                    notificationManager.cancel(0xff000101);
                }
                return;
            }

            // Shared tail for every state except ONSUCCESS and ONCANCEL.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_download;

            contentView.setImageViewResource(textId, android.R.drawable.stat_sys_download);
            contentView.setTextViewText(textProcessId, processText);
            // Determinate bar with a maximum of 100, filled to the static progress read by
            // StatusRunnable.
            contentView.setProgressBar(progressId, 100, progress, false);
            notification.contentView = contentView;
            notificationManager.notify(0xff000101, notification);
        }
    }

    /**
     * Clears the shared key as well as the notification. It is static so the receiver can call it
     * with only a Context.
     */
    public static void cancelNotification(Context context) {
        setKey("");
        if (context != null) {
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(0xff000101);
            }
        }
    }

    /**
     * True only when BdResConstants.DOWNLOAD_PATH_FILE is set and a file exists at that path;
     * handleDownloadRequest then opens the app switch instead of downloading.
     */
    private boolean isDownloadFileExists() {
        if (TextUtils.isEmpty(BdResConstants.DOWNLOAD_PATH_FILE)) {
            return false;
        }
        File file = new File(BdResConstants.DOWNLOAD_PATH_FILE);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    protected static String getKey() {
        return downloadKey;
    }

    public static int getProgress() {
        return mProgress;
    }

    private static void setKey(String key) {
        downloadKey = key;
    }

    public static void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * Resets notified for the new run and subscribes this manager to BdDownloadHelper events. It
     * then sends the check-update broadcast with quiet set and the URL as target_url, sending a
     * null URL as an empty string. It calls sendBroadcast on mContext directly, so it needs a
     * non-null context.
     */
    final void startDownload(String url) {
        notified = false;
        BdDownloadHelper.getInstance(mContext).addListener(BdDownLoadManager.this);
        final Intent intent = new Intent();
        intent.setAction("com.baidu.android.appswitchsdk.app.input.ACTION_CHECK_UPDATE");
        intent.putExtra("quiet", true);
        intent.putExtra("target_url", url == null ? "" : url);
        mContext.sendBroadcast(intent);
    }

    /**
     * Does nothing when activity is null or downLoadUrl is empty. If AppUtils.isBrowserPackage
     * matches the page url, it goes straight to the app switch. Otherwise it shows a dialog: the
     * install button runs handleDownloadRequest, and the other button reports downLoadUrl to
     * downloadCallback.
     */
    public void showDownloadDialog(Activity activity, String url, DialogType type, String downLoadUrl, DownloadCallback downloadCallback) {
        if (activity != null && !TextUtils.isEmpty(downLoadUrl)) {
            if (AppUtils.isBrowserPackage(activity, url)) {
                AppUtils.showAppSwitch(activity, downLoadUrl, url);
            } else {
                final BdPopDialog dialog = new BdPopDialog(activity);
                dialog.setImageResource(activity
                        .getResources()
                        .getIdentifier("explorer_download_browser_popdialog_bg", "drawable",
                                activity.getPackageName()));
                BdTextButton okBtn = dialog.getOkButton();
                BdTextButton btnCancel = dialog.getCancelButton();

                // Label of the second button. It defaults to the install text and is replaced only
                // for the VIDEO and NOVEL types.
                String cancelString = activity
                        .getResources()
                        .getString(
                                activity.getResources().getIdentifier("explorer_dialog_install", "string",
                                        activity.getPackageName()));
                switch (type) {
                    case VIDEO:
                        cancelString = activity
                                .getResources()
                                .getString(
                                        activity.getResources().getIdentifier("explorer_dialog_watch_video",
                                                "string",
                                                activity.getPackageName()));
                        break;
                    case NOVEL:
                        cancelString = activity
                                .getResources()
                                .getString(
                                        activity.getResources().getIdentifier("explorer_dialog_read_novel", "string",
                                                activity.getPackageName()));
                        break;
                    default:
                }

                if (okBtn != null) {
                    okBtn.setText(activity
                            .getResources()
                            .getString(
                                    activity.getResources().getIdentifier("explorer_dialog_install", "string",
                                            activity.getPackageName())));
                    okBtn.setOnClickListener(new InstallClickListener(this, dialog, activity, url, downLoadUrl, type));
                }

                if (btnCancel != null) {
                    btnCancel.setText(cancelString);
                    btnCancel.setOnClickListener(new CallbackClickListener(this, dialog, downloadCallback, downLoadUrl));
                }
                dialog.show();
            }
        }
    }

    /**
     * Checks run in this order: an existing downloaded file wins and opens the app switch.
     * Otherwise Wi-Fi starts the download at once, any other active network asks first, and no
     * active network does nothing.
     */
    public void handleDownloadRequest(Activity activity, String url, String downLoadUrl) {
        if (isDownloadFileExists()) {
            AppUtils.showAppSwitch(activity, downLoadUrl, url);
        } else {
            NetworkInfo networkinfo = AppUtils.getActiveNetworkInfo(mContext);
            if (networkinfo != null) {
                if (AppUtils.isWifi(networkinfo)) {
                    startDownload(downLoadUrl);
                } else {
                    showNetworkTipDialog(downLoadUrl);
                }
            }
        }
    }

    public void setBannerFrom(BannerFrom from) {
        this.bannerFrom = from;
    }

    public void setHost(BdBrowserFrame host) {
        this.host = host;

    }

    // True while a download is running, or when the last known task is paused.
    public boolean isPausedTask() {
        boolean pausedTask = true;
        // With a null context the helper is not asked, and only the stored task status decides.
        if (mContext == null || !BdDownloadHelper.getInstance(mContext).isDownloading()) {
            if (!TextUtils.isEmpty(getKey())) {
                // The key comes from the last onStatusEvent, and DownloadManagerHolder supplies
                // that task's status.
                BdDLinfo dLinfo = DownloadManagerHolder.getInstance().getInfo(getKey());
                if (dLinfo != null && BdDLinfo.Status.PAUSED == dLinfo.status) {
                    return pausedTask;
                }
            }
            pausedTask = false;
        }
        return pausedTask;
    }

    /**
     * False with a null context; otherwise whatever BdDownloadHelper reports.
     */
    public boolean isDownloading() {
        boolean downloading = false;
        if (mContext != null) {
            downloading = BdDownloadHelper.getInstance(mContext).isDownloading();
        } else {
            downloading = false;
        }
        return downloading;
    }

    public void dismissNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(0xff000101);
        }
    }

    public BannerFrom getBannerFrom() {
        return bannerFrom;
    }

    /**
     * Called for each BdDownloadHelper event once startDownload has registered this manager. A
     * null bundle is ignored. Otherwise the key and progress are stored before the update is
     * posted, so they change even when there is no host handler.
     */
    @Override
    public void onStatusEvent(DownloadStatus status, Bundle bundle) {
        if (bundle != null) {
            long fileLength = bundle.getLong("download_filelength");

            long transferredLength = bundle.getLong("download_transferredlength");
            setKey(bundle.getString("download_key"));

            int processProgress = 0;
            // A zero length leaves progress at 0 instead of dividing by zero. For example, 500 of
            // 2000 bytes gives 25.
            if (fileLength != 0) {
                processProgress = (int) (transferredLength * 100.0f / fileLength);
            }
            // A value above 100 means more bytes than the reported length, and it is shown as 99.
            if (processProgress > 100) {
                processProgress = 99;
            }

            // A pause event keeps the last stored progress instead of its own figure.
            if (DownloadStatus.ONPAUSE == status) {
                processProgress = getProgress();
            } else {
                setProgress(processProgress);
            }

            String result = bundle.getString("download_filename");
            if (host != null && host.getHandler() != null) {
                // Posting moves updateNotification onto the host handler's thread.
                host.getHandler().post(new StatusRunnable(this, status, result));
            }
        }
    }

}
