/*
 * Builds from the basic builder fields only, passing zero progress, no chronometer, default
 * priority and no subtext, and adding no actions or style.
 */
package com.baidu;

import android.app.Notification;

class NotificationImplBase implements NotificationImpl {

    @Override
    public Notification buildNotification(NotificationBuilder builder) {
        return new NotificationBuilderWrapper(builder.mContext, builder.notification, 
                builder.contentTitle, builder.contentText, builder.contentInfo, 
                builder.contentView, builder.number, builder.contentIntent, builder.deleteIntent, 
                builder.largeIcon, 0, 0, false, false, Notification.PRIORITY_DEFAULT, null).build();
    }

}
