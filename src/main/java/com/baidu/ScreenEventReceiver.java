/*
 * Broadcast receiver that hides the float window through its manager in four cases: the launcher
 * entry action arrives; system dialogs close for the home key, recent apps or lock; or the screen
 * turns off.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenEventReceiver extends BroadcastReceiver {

    SearchFloatManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.input.entry.launcer".equals(intent.getAction())) {
            // Skipped after a home key press has been recorded, because that press already hid the
            // window.
            if (!SearchFloatManager.homeKeyPressed) {
                manager.hideWindow();
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                SearchFloatManager.homeKeyPressed = true;
                manager.hideWindow();
            } else if ("recentapps".equals(reason)) {
                manager.hideWindow();
            } else if ("lock".equals(reason)) {
                manager.hideWindow();
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            manager.hideWindow();
        }
    }

}
