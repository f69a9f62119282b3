/*
 * Runs on a background thread. It asks the input core for a count and, above 100, posts a
 * notification once that opens the update activity, and it sets a notice string. The core call
 * runs while holding GlobalState.inputCore's lock. Settings flag 2555 stops the notification from
 * repeating, and flag 2556 blocks the notice string. clearNotice undoes this: it cancels
 * notification id 1, clears noticeText and can start the update activity.
 */
package com.baidu;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NotificationHelper;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

public class NoticeText extends Thread {
    public static String noticeText;
    /**
     * Updated on every run, even when the count stays at or below the threshold.
     */
    public static int noticeCount = 0;
    private Context context;

    public NoticeText(Context context) {
        this.context = context;
    }

    public static void clearNotice(Context context, boolean startUpdate) {
        // When startUpdate is true the update activity is also started with type 26.
        if (startUpdate) {
            Intent i = new Intent();
            i.putExtra("type", (byte) 26);
            i.setClass(context, ImeUpdateActivity.class);
            context.startActivity(i);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1);
        noticeText = null;
    }

    @Override
    public void run() {
        Context ct = context;
        synchronized (GlobalState.inputCore) {
            int count = GlobalState.inputCore.PlFindUsWord("", 30);
            // The count is recorded before the threshold check.
            noticeCount = count;

            // The test is strictly greater than: a count of exactly 100 posts nothing.
            if (count > 100) {
                if (GlobalState.settings != null && !GlobalState.settings.getFlag(2555)) {
                    NotificationManager manager = (NotificationManager) ct
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    String tickerText = ct.getResources().getString(R.string.login_des, count);
                    long when = System.currentTimeMillis();
                    String des = ct.getResources().getString(R.string.login_title, count);
                    String content = ct.getResources().getString(R.string.login_text);
                    Intent notificationIntent = new Intent(context, ImeUpdateActivity.class);
                    // The notification opens the update activity with type 25, whereas clearNotice
                    // starts it with type 26.
                    notificationIntent.putExtra("type", (byte) 25);
                    NotificationHelper.showNotification(1, des, content, true,
                            PendingIntent.getActivity(ct, 0, notificationIntent, 0));
                    // The flag is set after posting, so later runs skip the notification.
                    GlobalState.settings.setFlag(2555, true);
                }

                if (GlobalState.settings != null && !GlobalState.settings.getFlag(2556)) {
                    noticeText = ct.getString(R.string.login_logo_des);
                }
            }
        }
    }

}
