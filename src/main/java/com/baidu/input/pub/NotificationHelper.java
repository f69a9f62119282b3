/*
 * Posts a status bar notification through a chain of overloads, each filling in one default before
 * delegating. The defaults are the app name as title, the noti drawable as icon, and no ticker
 * text. The last overload builds the notification with NotificationBuilder, stamps it with the
 * current time, and posts it through NotificationManager under the given id.
 */
package com.baidu.input.pub;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.baidu.NotificationBuilder;
import com.baidu.input_letv.R;

public class NotificationHelper {

    /**
     * 应用顶层显示通知栏消息，标题为应用名
     *
     * @param autoCancel 是否点一下就干掉
     */
    public static final void showAppNotification(int id, String message,
                                                 boolean autoCancel, PendingIntent contentIntent) {
        // The title comes from the app_name string resource of the application context.
        String appName = GlobalState.getAppContext().getString(R.string.app_name);
        showNotification(id, appName, message, autoCancel, contentIntent);
    }

    /**
     * general notification API
     */
    public static final void showNotification(int id, String notiTitle, String message,
                                              boolean autoCancel, PendingIntent contentIntent) {
        showNotificationWithIcon(id, notiTitle, message, autoCancel, R.drawable.noti, contentIntent);
    }

    public static final void showNotificationWithIcon(int id, String notiTitle, String message,
                                                      boolean autoCancel, int resIcon, PendingIntent contentIntent) {
        showNotificationWithTag(id, notiTitle, message, autoCancel, resIcon, contentIntent, null);
    }

    public static final void showNotificationWithTag(int id, String notiTitle, String message,
                                                      boolean autoCancel, int resIcon, PendingIntent contentIntent, String ticker) {
        // Uses the application context from GlobalState, so no activity is needed.
        Context context = GlobalState.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBuilder noti = new NotificationBuilder(context);
        noti.setAutoCancel(autoCancel);
        noti.setContentText(message);
        noti.setContentIntent(contentIntent);
        noti.setContentTitle(notiTitle);
        noti.setSmallIcon(resIcon);
        noti.setTicker(ticker);
        noti.setWhen(System.currentTimeMillis());

        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, noti.build());
    }

}
