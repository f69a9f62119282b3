/*
 * Forwards screen on and off and home or recent-apps dialog-close broadcasts to FloatWindowService
 * as a bundle with key_action and, for dialog closes, key_flag. register must run first: it stores
 * the context and config that startFloatService needs, and unRegister clears them so later
 * broadcasts start nothing. The first phone state broadcast switches to a PhoneStateListener for
 * call state, which stays until unRegister.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.BaseUtils;
import com.baidu.input.pub.GlobalState;

/**
 * 用于监听系统广播时间，屏幕亮灭、电话呼入、home切换
 */
public class FloatWindowReceiver extends BroadcastReceiver {
    Context mContext;
    private FloatWindowConfig floatConfig;
    /**
     * Keeps the call state listener from being registered twice and tells unRegister whether it
     * must be removed.
     */
    private boolean phoneListening = false;
    private PhoneStateListener phoneStateListener = new PhoneCallListener(this);
    private static boolean homeKeyPressed = false;


    /**
     * 注册Receiver
     */
    public void register(Context context) {
        mContext = context;
        floatConfig = FloatWindowConfig.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.baidu.input.entry.launcer");
        context.registerReceiver(this, filter);
    }

    /**
     * 注销Receiver
     */
    public void unRegister(Context context) {
        mContext = null;
        floatConfig = null;
        if (phoneListening) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneListening = false;
        }
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                BaseUtils.onScreenOff();
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_action", action);
            startFloatService(bundle);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Only the first phone state broadcast acts here; later call states arrive through the
            // listener.
            if (!phoneListening) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneListening = true;
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            int flag = -1;
            // Home gives flag 3 and recent apps flag 6; any other reason keeps -1 and forwards
            // nothing.
            if ("homekey".equals(reason)) {
                // home消息
                flag = 3;
                homeKeyPressed = true;
            } else if ("recentapps".equals(reason)) {
                // recenet task消息
                flag = 6;
            }
            if (flag != -1) {
                Bundle bundle = new Bundle();
                bundle.putString("key_action", action);
                bundle.putInt("key_flag", flag);
                startFloatService(bundle);
            }
        }
    }

    /**
     * start float window service
     */
    final void startFloatService(Bundle bundle) {
        // Starts the service only while registered, isDragging is true, float windows are allowed
        // and at least one of clipboard, banner or keep-alive is enabled; the application context
        // is used for the intent.
        if (mContext == null || floatConfig == null) {
            return;
        }
        if (floatConfig.isDragging() && GlobalState.isFloatWindowAllowed(mContext)) {
            if (floatConfig.isClipboardEnabled() || floatConfig.isBannerEnabled() ||
                    floatConfig.isKeepAlive()) {
                Intent intent = new Intent(mContext.getApplicationContext(), FloatWindowService.class);
                intent.putExtras(bundle);
                mContext.startService(intent);
            }
        }
    }
}
