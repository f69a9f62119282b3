/*
 * Like the basic variant, but also passes the builder's progress maximum, value and indeterminate
 * flag. Chronometer, priority and subtext stay at defaults, and no actions or style are added.
 */
package com.baidu;

import android.app.Notification;

class NotificationImplProgress implements NotificationImpl {

    @Override
    public Notification buildNotification(NotificationBuilder builder) {
        return new NotificationBuilderWrapper(builder.mContext, builder.notification, 
                builder.contentTitle, builder.contentText, builder.contentInfo, builder.contentView,
                builder.number, builder.contentIntent, builder.deleteIntent, builder.largeIcon,
                builder.progressMax, builder.mProgress, builder.progressIndeterminate,
                false, Notification.PRIORITY_DEFAULT, null).build();
    }
}
