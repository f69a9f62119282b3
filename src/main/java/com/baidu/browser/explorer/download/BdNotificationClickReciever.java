/*
 * Handles the broadcast sent when the download notification is tapped, toggling the task named by
 * BdDownLoadManager's shared key. A running task is paused and a paused one is resumed. With no
 * key, it only removes the notification. Any other status, an unknown key or a null intent does
 * nothing, and any exception is logged instead of thrown.
 */
package com.baidu.browser.explorer.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.browser.download.DownloadManagerHolder;
import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.download.task.BdDLinfo.Status;
import com.baidu.browser.explorer.utils.BdLog;

public class BdNotificationClickReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)
                        && action.equals("com.baidu.browser.explorer.download")) {
                    String key = BdDownLoadManager.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        BdDLinfo dlInfo = DownloadManagerHolder.getInstance().getInfo(key);
                        if (dlInfo != null) {
                            if (Status.RUNNING == dlInfo.status) {
                                DownloadManagerHolder.getInstance().pauseTask(key);
                            } else if (Status.PAUSED == dlInfo.status) {
                                // Resuming needs the controller; without one the tap has no
                                // effect.
                                if (DownloadManagerHolder.getInstance().getController() != null) {
                                    DownloadManagerHolder.getInstance().getController().resumeTask(key);
                                }
                            }
                        }
                    } else {
                        BdDownLoadManager.cancelNotification(context);
                    }
                }
            } catch (Exception e) {
                BdLog.printStackTrace(e);
            }
        }
    }

}
