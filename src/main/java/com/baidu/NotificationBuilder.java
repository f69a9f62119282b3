/*
 * Collects notification fields through chained setters and passes itself to
 * PlatformHolder.platform, a NotificationImpl whose buildNotification reads the package-private
 * fields. The timestamp, icon, ticker and flags go straight into the Notification created in the
 * constructor. Title, text, content intent and priority are kept in fields. Which of the fields
 * actually reach the result depends on the NotificationImpl in use.
 */
package com.baidu;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder {
    Context mContext;

    Notification notification;

    CharSequence contentTitle;

    CharSequence contentText;

    CharSequence contentInfo;

    PendingIntent contentIntent;

    PendingIntent deleteIntent;

    Bitmap largeIcon;
    
    int number;
    
    RemoteViews contentView;

    boolean usesChronometer;
    
    int priority;
    
    int progressMax, mProgress;
    
    boolean progressIndeterminate;
    
    ArrayList<ActionInfo> actions = new ArrayList<ActionInfo>();
    
    CharSequence subText;
    
    NotificationStyle style;
    
    public NotificationBuilder(Context context) {
        mContext = context;

        notification = new Notification();
        // The defaults are the construction time, the default audio stream and default priority,
        // so build() can run without any setter being called.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        priority = Notification.PRIORITY_DEFAULT;
    }
       
    public NotificationBuilder setWhen(long timestamp) {
        notification.when = timestamp;
        return this;
    }
   
    public NotificationBuilder setSmallIcon(int icon) {
        notification.icon = icon;
        return this;
    }
 
    public NotificationBuilder setContentTitle(CharSequence title) {
        contentTitle = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        contentText = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        contentIntent = intent;
        return this;
    }

    public NotificationBuilder setTicker(CharSequence tickerText) {
        notification.tickerText = tickerText;
        return this;
    }
   
    public NotificationBuilder setOngoing(boolean ongoing) {
        setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        return this;
    }
    
    /**
     * Sets or clears only the masked bits. For example, setOngoing(true) ORs FLAG_ONGOING_EVENT
     * in, and setOngoing(false) ANDs flags with its complement, leaving other flags untouched.
     */
    private void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }
    
    public NotificationBuilder setPriority(int pri) {
        priority = pri;
        return this;
    }
    
    /**
     * NotificationImplBase drops priority, progress, actions and style; NotificationImplStyled
     * passes all of them.
     */
    public Notification build() {
        return PlatformHolder.platform.buildNotification(this);
    }
}
