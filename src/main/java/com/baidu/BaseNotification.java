package com.baidu;

import android.app.Notification;

/**
 * A notification that NotificationHelper posts under an id it hands out.
 */
public abstract class BaseNotification {
    protected String title;
    protected String content;
    protected String tickerText;
    protected int smallIcon;

    /**
     * Builds what is posted for this notification under id.
     */
    protected abstract Notification buildNotification(int id);

    /**
     * Frees what the notification holds once it is cancelled.
     */
    protected void onReset() {
    }
}
