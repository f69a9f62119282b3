package com.baidu.input.noti;

import android.content.Context;

import com.baidu.input.pub.GlobalState;

/**
 * Whether the keyboard may look for an update, and whether the update notice names a newer
 * version than this one.
 */
public final class UpdateChecker {

    private UpdateChecker() {
    }

    /**
     * Checks need the settings loaded.
     */
    public static boolean isDisabled(Context context) {
        return context == null || GlobalState.settings == null;
    }

    public static boolean hasNewApp() {
        NotiMessage item = NotificationCache.getInstance().getSpecialItem(16);
        return item instanceof UpdateNotification && item.version > GlobalState.verCode;
    }
}
