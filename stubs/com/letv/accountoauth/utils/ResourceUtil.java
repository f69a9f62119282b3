// Stand-in for the phone-account OAuth SDK's ResourceUtil: finds the app's resources by name.
package com.letv.accountoauth.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutResource(Context context, String name) {
        return getResource(context, name, "layout");
    }

    public static int getIdResource(Context context, String name) {
        return getResource(context, name, "id");
    }

    public static int getStringResource(Context context, String name) {
        return getResource(context, name, "string");
    }

    /**
     * 0 when the app has no resource of that name and type.
     */
    private static int getResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
