package com.baidu;

import android.app.Notification;
import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * The status-bar entry of one file download: ongoing with its percentage while states 1 and 2 last,
 * then a plain entry that a click clears. A click hands action 0 to the listener.
 */
public class DownloadNotification extends NotificationItem {
    private String fileName;
    private int progress;

    public void setSmallIcon(int icon) {
        smallIcon = icon;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        this.title = fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    protected Notification buildNotification(int id) {
        Context context = GlobalState.getAppContext();
        boolean done = getState() == 3;
        return new NotificationBuilder(context)
                .setSmallIcon(smallIcon)
                .setContentTitle(fileName)
                .setContentText(done ? context.getString(R.string.success) : progress + "%")
                .setContentIntent(actionIntent(context, id, 0))
                .setOngoing(!done)
                .setAutoCancel(done)
                .build();
    }
}
