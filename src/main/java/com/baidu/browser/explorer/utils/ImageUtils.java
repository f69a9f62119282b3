package com.baidu.browser.explorer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The drawable resource as a bitmap, or null when it is missing or not a bitmap.
     */
    public static Bitmap loadIcon(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            return null;
        }
    }
}
