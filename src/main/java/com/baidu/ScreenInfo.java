/*
 * Reads the default display's real pixel size in load; getWidth and getHeight return 0 until load
 * runs, and keep the old size after a rotation until load is called again.
 */
package com.baidu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The full size of the default display, system bars included.
 */
public class ScreenInfo {
    private int width;
    private int height;

    public void load(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
