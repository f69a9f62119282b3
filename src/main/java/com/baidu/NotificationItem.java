package com.baidu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.input_letv.ImeUpdateActivity;

/**
 * A notification with a state (1 started, 2 running, 3 done) whose clicks open ImeUpdateActivity,
 * which hands the action to the item's listener.
 */
public abstract class NotificationItem extends BaseNotification {
    public static final String ACTION = "com.baidu.input.notification.ACTION_DOWNLOADNOTIFICATION";

    private int state;
    private NotificationDismissListener listener;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(NotificationDismissListener listener) {
        this.listener = listener;
    }

    public NotificationDismissListener getActionHandler() {
        return listener;
    }

    /**
     * The intent that a click with action sends: ImeUpdateActivity with the item's id.
     */
    protected PendingIntent actionIntent(Context context, int id, int action) {
        Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.setAction(ACTION);
        intent.setData(Uri.fromParts("noti", id + "_" + action, null));
        intent.putExtra("id", id);
        intent.putExtra("noti_action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
