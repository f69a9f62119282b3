/*
 * Decides whether the tablet keyboard layout applies, unless it is disabled globally or settings
 * are missing, using setting 1735. Value 0 means automatic, which is true only in landscape on a
 * screen larger than 5 inches diagonally. Value 1 forces the layout on, and any other value, such
 * as the 2 written by setTabletMode(false), turns it off. The class also holds the split flag and
 * a screen-width test against fixed thresholds.
 */
package com.baidu;

import android.util.DisplayMetrics;

import com.baidu.input.pub.GlobalState;

public class TabletMode {
    //大屏分辨率
    private static final float MIN_VALUE_HEIGHT = 600.0f;

    //高分辨率
    private static final float MIN_VALUE_WIDTH = 800.0f;

    public boolean flagEnabled = false;

    public byte sizeMode;

    // The landscape keyboard is split in two halves.
    private boolean split;

    //布局
    public boolean isTabletLayout() {
        boolean tabletLayout = false;
        if (!GlobalState.isTabletLayoutDisabled() && GlobalState.settings != null) {
            byte data = GlobalState.settings.getData(1735);
            if (data == 0) {
                tabletLayout = GlobalState.isPortrait ? false : isLargeScreenByDpi();
            } else if (data == 1) {
                tabletLayout = true;
            }
        }
        return tabletLayout;
    }

    public boolean isWideScreen(float marginL, float marginR) {
        if (GlobalState.isPortrait) {
            // The threshold is 600 in portrait and 800 in landscape; for example, a screen width
            // of 1200 with marginL 1.5 gives 800.
            if (!((GlobalState.screenW / marginL) >= MIN_VALUE_HEIGHT)) {
                return false;
            }
        } else if (!((GlobalState.screenW / marginL) >= MIN_VALUE_WIDTH)) {
            return false;
        }
        return true;
    }

    private boolean isLargeScreenByDpi() {
        float xInch = 0.0f;
        float yInch = 0.0f;
        new DisplayMetrics();
        DisplayMetrics dm = GlobalState.imeService.getResources().getDisplayMetrics();
        // A zero dpi leaves both sizes at 0, so the check fails.
        if (!(dm == null || dm.xdpi == 0.0f || dm.ydpi == 0.0f)) {
            xInch = dm.widthPixels / dm.xdpi;
            yInch = dm.heightPixels / dm.ydpi;
        }
        // Compares the squared diagonal with 25, which is 5 inches squared. For example, 1280 by
        // 800 pixels at 160 dpi is 8 by 5 inches, and 64 + 25 = 89.
        if (Math.pow(xInch, 2.0d) + Math.pow(yInch, 2.0d) > 25.0d) {
            return true;
        }
        return false;
    }

    public void setTabletMode(boolean tablet) {
        if (GlobalState.settings != null) {
            if (tablet) {
                GlobalState.settings.setData(1735, (byte) 1);
            } else {
                GlobalState.settings.setData(1735, (byte) 2);
            }
        }
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
