package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Intents to the system screens where MIUI lets the user allow float windows for an app.
 */
public final class SystemSettingIntents {

    private SystemSettingIntents() {
    }

    /**
     * True on MIUI, whose permission centre gates float windows.
     */
    public static boolean isSupported() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The permission editor of the security centre (MIUI 6 and later).
     */
    public static Intent createPrimarySettingIntent(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The app's details page in system settings, where older MIUI versions keep the switch.
     */
    public static Intent createSecondarySettingIntent(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean supportsPrimarySetting(Context context) {
        return resolves(context, createPrimarySettingIntent(context, context.getPackageName()));
    }

    public static boolean supportsSecondarySetting(Context context) {
        return resolves(context, createSecondarySettingIntent(context, context.getPackageName()));
    }

    private static boolean resolves(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
