/*
 * Relays the broadcast actions forwarded by the receiver to the FloatWindowManager singleton; it
 * cannot be bound and stops itself once float windows are no longer allowed.
 */
package com.baidu.input.ime.front.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;

/**
 * 悬浮窗口生命周期的控制类
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_NOT_STICKY means the service is not restarted with a null intent after being killed.
     * Intents without an action are ignored, and key_flag defaults to -1 for the screen
     * broadcasts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GlobalState.isFloatWindowAllowed(this)) {
            if (intent != null) {
                String action = intent.getStringExtra("key_action");
                int flag = intent.getIntExtra("key_flag", -1);
                if (!TextUtils.isEmpty(action)) {
                    FloatWindowManager manager = FloatWindowManager.getInstance(this);
                    manager.onSystemBroadcast(action, flag);
                }
            }
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

}
