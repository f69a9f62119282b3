package com.baidu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.baidu.input.pub.GlobalState;

/**
 * Posts BaseNotifications under ids above 1000 that it hands out, and keeps them by id until they
 * are cancelled.
 */
public final class NotificationHelper {
    private static NotificationHelper instance;

    private final SparseArray<BaseNotification> items = new SparseArray<BaseNotification>();
    private int nextId = 1001;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Posts the notification under a new id and returns the id.
     */
    public synchronized int show(BaseNotification notification) {
        int id = nextId++;
        post(id, notification);
        return id;
    }

    /**
     * Posts the notification again under id, or under a new id when id is not one of this
     * helper's. Returns the id used.
     */
    public synchronized int update(int id, BaseNotification notification) {
        if (id <= 1000 || items.get(id) == null) {
            return show(notification);
        }
        post(id, notification);
        return id;
    }

    public synchronized BaseNotification get(int id) {
        return items.get(id);
    }

    public synchronized void cancel(int id) {
        BaseNotification notification = items.get(id);
        items.remove(id);
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(id);
        }
        if (notification != null) {
            notification.onReset();
        }
    }

    /**
     * Cancels every notification posted here.
     */
    public synchronized void clean() {
        while (items.size() > 0) {
            cancel(items.keyAt(0));
        }
    }

    private void post(int id, BaseNotification notification) {
        items.put(id, notification);
        NotificationManager manager = manager();
        Notification built = notification.buildNotification(id);
        if (manager != null && built != null) {
            manager.notify(id, built);
        }
    }

    private static NotificationManager manager() {
        Context context = GlobalState.getAppContext();
        return context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
