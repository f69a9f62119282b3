package com.baidu.input_letv;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.AdNotification;
import com.baidu.BaseNotification;
import com.baidu.ClickListener;
import com.baidu.NotificationHelper;

/**
 * Receives the clicks and the removal of an ad notification and hands them to the notification's
 * click listener: "noti_action" is 0 for the body, 1 &lt;&lt; 24 and 2 &lt;&lt; 24 for its
 * buttons, and 3 &lt;&lt; 24 when it is swiped away.
 */
public class ImeIntentService extends IntentService {

    public ImeIntentService() {
        super("ImeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null
                || !"com.baidu.input.notification.ad.ACTION_ADNOTIFICATION".equals(intent.getAction())) {
            return;
        }
        int id = intent.getIntExtra("id", 0);
        int action = intent.getIntExtra("noti_action", 0);
        BaseNotification notification = NotificationHelper.getInstance().get(id);
        if (notification instanceof AdNotification) {
            ClickListener listener = ((AdNotification) notification).getClickListener();
            if (listener != null) {
                listener.onActionClick(action);
            }
        }
        if (action == 50331648) {
            NotificationHelper.getInstance().cancel(id);
        }
    }
}
