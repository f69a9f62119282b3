package com.baidu.input.pub;

/**
 * 皮肤缩放比例计算
 */
public final class ScaleUtil {

    private ScaleUtil() {
    }

    /**
     * The scale at which a layout of the given width spans the screen's width in that
     * orientation: the shorter side in portrait, the longer one in landscape. A width of 0 or less
     * keeps the app scale.
     */
    public static float computeScale(int layoutWidth, boolean portrait) {
        if (layoutWidth <= 0) {
            return GlobalState.appScale;
        }
        int w = portrait ? Math.min(GlobalState.screenW, GlobalState.screenH)
                : Math.max(GlobalState.screenW, GlobalState.screenH);
        return (float) w / layoutWidth;
    }
}
