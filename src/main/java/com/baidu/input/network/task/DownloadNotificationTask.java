/*
 * Builds the status-bar notification for a DownloadController download for each action the base
 * class requests, taking the title and context from the controller. On API 14 and above, one
 * Notification.Builder is created lazily and reused, so later notifications update that same
 * builder. Below API 14, action 1 builds a Notification with a progress layout, action 2 defers to
 * the base class, and action 3 uses NotificationBuilder. While paused is false, no notification is
 * returned at all.
 */
package com.baidu.input.network.task;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.NotificationBuilder;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class DownloadNotificationTask extends NotificationTask {

    final DownloadController controller;
    private Notification.Builder builder;
    /**
     * Checked by buildNotification; false makes it return null for every action.
     */
    private boolean paused;
    /**
     * Selects the platform download icons instead of the app's own icon. The builder's starting
     * icon is chosen only when the builder is first created, so this must be set before the first
     * notification.
     */
    private boolean systemIcon;

    public DownloadNotificationTask(DownloadController controller, LinkTask task) {
        super(task);
        this.controller = controller;
    }

    public void setPaused(boolean type) {
        paused = type;
    }

    public void useSystemIcon() {
        systemIcon = true;
    }

    private Notification buildNotification(String title, String content,
                                           int progress, boolean ongoing) {
        Notification notification = null;
        // Created once; the icon and ongoing flag set here remain for every later call.
        if (builder == null) {
            builder = new Notification.Builder(controller.mContext);
            if (systemIcon) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                builder.setSmallIcon(R.drawable.noti);
            }
            builder.setOngoing(true);
        }
        // A true ongoing argument, which only action 3 passes, switches to the done icon (system
        // icons only) and makes the notification auto-cancel.
        if (ongoing) {
            if (systemIcon) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            }
            builder.setAutoCancel(true);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        // Values outside 0 to 100 leave the progress bar unchanged; action 3 passes -1 for this
        // reason.
        if (progress >= 0 && progress <= 100) {
            builder.setProgress(100, progress, false);
        }
        notification = builder.getNotification();
        return notification;
    }

    @Override
    public synchronized void init(Context context, int id,
                                  Notification notification, String title) {
        // After the base init, any baseIntent gets NEW_TASK and CLEAR_TOP, which replace its
        // previous flags.
        super.init(context, id, notification, title);
        if (baseIntent != null) {
            baseIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
        }
    }

    @Override
    protected Notification buildNotification(int action, Notification notification, String extra) {
        // With paused false, the result is null whatever the action.
        if (!paused) {
            notification = null;
        } else if (GlobalState.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Actions 1 and 2 are titled with the downloading text plus the config title; action 1
            // draws the bar at 0 and action 2 at the current progress. Action 3 uses the finish
            // title with extra as its text. Other actions return the notification that was passed
            // in.
            switch (action) {
                case 1:
                    notification = buildNotification(controller.mContext.getResources().getString(R.string.now_downloading_text) + controller.config.title, getProgress() + "%",
                            0, false);
                    break;
                case 2:
                    notification = buildNotification(controller.mContext.getResources().getString(R.string.now_downloading_text) + controller.config.title, getProgress() + "%",
                            getProgress(), false);
                    break;
                case 3:
                    notification = buildNotification(
                            controller.config.title + controller.mContext.getResources().getString(R.string.download_finish), extra, -1, true);
                    break;
            }
        } else {
            switch (action) {
                case 1:
                    // A notification passed in is reused; a new one is created only when none was
                    // given.
                    if (notification == null) {
                        int icon = systemIcon
                                ? android.R.drawable.stat_sys_download
                                : R.drawable.noti;
                        notification = new Notification(icon,
                                controller.mContext.getResources().getString(R.string.now_downloading_text) + controller.config.title,
                                System.currentTimeMillis());
                    }
                    // Marked as ongoing and given the status_progress layout, whose title shows
                    // the doing text followed by the task title.
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.contentView = new RemoteViews(controller.mContext.getPackageName(), R.layout.status_progress);
                    notification.contentView.setTextViewText(R.id.status_title, controller.mContext.getString(R.string.doing) + getTitle());
                    break;
                case 2:
                    // On older versions, action 2 is left entirely to the base class.
                    notification = super.buildNotification(action, notification, extra);
                    break;
                case 3:
                    // The finished notification auto-cancels and shows extra as its content text.
                    int icon = systemIcon
                            ? android.R.drawable.stat_sys_download_done
                            : R.drawable.noti;
                    notification = new NotificationBuilder(controller.mContext)
                            .setAutoCancel(true)
                            .setSmallIcon(icon)
                            .setContentTitle(controller.config.title
                                    + controller.mContext.getString(R.string.download_finish))
                            .setContentText(extra)
                            .build();
                    break;
            }
        }
        return notification;
    }
}
