/*
 * Starts an APK download for a notification task and calls finish straight away, while the
 * download keeps reporting through the DownloadCallback methods. When it ends, a
 * PackageNotification found under taskId is counted under 50032 unless cancelled. It is also
 * stored in ResponseCache as a timestamped NotiMessage keyed by package name, with this as
 * listener. onUpdated later counts 50033 for it and removes the entry; onCancel removes it as
 * well.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.PackageNotification;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class NotiActionDialog extends BaseInstallDialog implements DownloadCallback, CacheListener {
    /**
     * Key used to find this download's notification in NotificationCache.
     */
    private int taskId;

    public NotiActionDialog(Context context, String url, int taskId_) {
        super(context);
        taskId = taskId_;
        ApkDownloadHandler downloader = new ApkDownloadHandler(context, url, taskId_);
        downloader.setCallback(this);
        downloader.start();
        finish();
    }

    /**
     * Appends the encrypted log line to the log file.
     * @param log
     */
    public static void writeLog(String log) {
        // Does nothing when log or the cipher is null. The file is opened in append mode so
        // earlier lines stay, and any I/O failure is silently dropped.
        if (log != null && GlobalState.chiperEncrypt != null) {
            String logEnb = GlobalState.chiperEncrypt.AESB64Encrypt(log, "UTF-8");
            try {
                File file = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[53]);
                if (!file.exists()) {
                    file.createNewFile();
                }
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                writer.write(logEnb);
                writer.newLine();
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        com.baidu.input.noti.NotiMessage message = NotificationCache.getInstance().getItem(
                NotificationCache.getInstance().indexOfKey(taskId));

        if (message != null && message instanceof PackageNotification) {
            ResponseCache.getInstance().remove(((PackageNotification) message).getPackageName());
        }
    }

    @Override
    public void onDownloadFinished(boolean isCanceled) {
        com.baidu.input.noti.NotiMessage message = NotificationCache.getInstance().getItem(
                NotificationCache.getInstance().indexOfKey(taskId));
        if (message != null && message instanceof PackageNotification) {
            if (!isCanceled) {
                HistoryCounter.getInstance().incrementById(50032, message.getNotiId());
            }

            NotiMessage notiMsg = new NotiMessage();
            notiMsg.setTimestamp(System.currentTimeMillis());
            notiMsg.setMessageId(message.getNotiId());

            CacheEntry entry = new CacheEntry();
            entry.value = notiMsg;
            entry.listener = this;
            ResponseCache.getInstance().put(((PackageNotification) message).getPackageName(), entry);
        }
    }

    @Override
    public void onUpdated(String packageName) {
        Timestamped value = ResponseCache.getInstance().get(packageName);
        if (value != null && value instanceof NotiMessage) {
            HistoryCounter.getInstance().incrementById(50033, ((NotiMessage) value).getMessageId());
            ResponseCache.getInstance().remove(packageName);
        }
    }
}
