package com.baidu;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;

/**
 * What this device allows the float window and the front note.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Float windows need Honeycomb or later, as FloatWindowConfig also assumes.
     */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Whether the system lets this app draw over other apps.
     */
    public static boolean hasFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isFloatWindowPermitted(Context context) {
        return hasFloatPermission(context);
    }

    /**
     * True when the float window may not show on this device (see FloatWindowConfig's rules).
     */
    public static boolean isFloatBlocked(Context context) {
        return !FloatWindowConfig.getInstance(context).isShowing();
    }

    public static boolean isFloatWindowSupported(Context context) {
        return !isFloatBlocked(context);
    }

    /**
     * True while the user has the float window switched on.
     */
    public static boolean isFloatMode(Context context) {
        return FloatWindowConfig.getInstance(context).isFloatEnabled();
    }

    public static boolean isNoteEnabled(Context context) {
        return FloatWindowConfig.getInstance(context).isAvailable();
    }

    public static boolean isNoteSupported(Context context) {
        return isSupportedDevice();
    }
}
