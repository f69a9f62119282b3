/*
 * Turns the fields of a NotificationBuilder into a platform Notification.
 */
package com.baidu;

import android.app.Notification;

interface NotificationImpl {

    Notification buildNotification(NotificationBuilder builder);
}
