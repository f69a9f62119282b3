/*
 * Turns a Notification's fields plus separately passed content values into a configured
 * Notification.Builder, then optionally applies an expanded style before build. The constructor
 * creates and fully configures the builder. addAction and the style methods add to that same
 * builder, so they must run after construction and before build(). Each platform style constructor
 * attaches itself to the builder, so if several style methods are called the last one wins.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

@SuppressLint("NewApi")
class NotificationBuilderWrapper {

    private Notification.Builder builder;

    /**
     * Icon level, sound, vibration, lights, defaults, content view and the delete intent are read
     * from the given Notification. Its flag bits become ongoing, only-alert-once, auto-cancel and
     * the full-screen high-priority argument.
     */
    public NotificationBuilderWrapper(
            Context context,
            Notification notification,
            CharSequence contentTitle,
            CharSequence contentText,
            CharSequence contentInfo,
            RemoteViews contentView,
            int number,
            PendingIntent contentIntent,
            PendingIntent deleteIntent,
            Bitmap largeIcon,
            int progressMax, int progress, boolean progressIndeterminate,
            boolean usesChronometer,
            int priority,
            CharSequence subText) {

        // contentView is used as the ticker view, deleteIntent as the full-screen intent
        builder = new Notification.Builder(context)
            .setWhen(notification.when)
            .setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView)
            .setTicker(notification.tickerText, contentView)
            .setSound(notification.sound, notification.audioStreamType)
            .setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
            .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            .setDefaults(notification.defaults)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSubText(subText)
            .setContentInfo(contentInfo)
            .setContentIntent(contentIntent)
            .setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(deleteIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
            .setLargeIcon(largeIcon)
            .setNumber(number)
            .setUsesChronometer(usesChronometer)
            .setPriority(priority)
            .setProgress(progressMax, progress, progressIndeterminate);
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
       builder.addAction(icon, title, intent);
    }

    /**
     * The title and big text are always set, even when null; the summary is set only when
     * showSummary is true.
     */
    public void setBigTextStyle(CharSequence title, boolean showSummary, CharSequence summaryText, CharSequence bigText) {
        Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
        style.setBigContentTitle(title);

        style.bigText(bigText);
        if(showSummary) {
            style.setSummaryText(summaryText);
        }
    }

    /**
     * The large icon passed here replaces the expanded view's icon only when showLargeIcon is
     * true; the summary follows showSummary.
     */
    public void setBigPictureStyle(CharSequence title, boolean showSummary, CharSequence summaryText, Bitmap bigPicture,
                                   Bitmap largeIcon, boolean showLargeIcon) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
        style.setBigContentTitle(title);

        style.bigPicture(bigPicture);
        if(showLargeIcon) {
            style.bigLargeIcon(largeIcon);
        }

        if(showSummary) {
            style.setSummaryText(summaryText);
        }
    }

    /**
     * lines must be non-null; each entry becomes one inbox line, in list order.
     */
    public void setInboxStyle(CharSequence title, boolean showSummary, CharSequence summaryText, ArrayList<CharSequence> lines) {
        Notification.InboxStyle style = new Notification.InboxStyle(builder);
        style.setBigContentTitle(title);

        if(showSummary) {
            style.setSummaryText(summaryText);
        }

        for(CharSequence line : lines) {
            style.addLine(line);
        }
    }

    public Notification build() {
        return builder.build();
    }
}
