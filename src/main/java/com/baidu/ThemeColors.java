/*
 * Supplies the colours and drawables for panels drawn over the keyboard. Each colour getter asks
 * themed() whether a theme skin is active, and pick() then returns the theme's colour unless it is
 * zero, otherwise a fixed default. Several getters are aliases of others. The instance methods
 * derive translucent variants of the text or highlight colour, and the static helpers build
 * nine-patches and scaled resource bitmaps.
 */
package com.baidu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.input.pub.GlobalState;

/**
 * Colours of the panels drawn over the keyboard. A theme skin (style mode above 1) gives its own
 * colours; otherwise the default light theme applies.
 */
public class ThemeColors {
    private static final int DEFAULT_TEXT = 0xFF333333;
    private static final int DEFAULT_BACKGROUND = 0xFFF2F2F2;
    private static final int DEFAULT_HIGHLIGHT = 0xFF4392DB;
    private static final int DEFAULT_BORDER = 0xFFBFBFBF;

    /**
     * Both conditions are needed, and the getters read themeConfig only after this returns true,
     * so a style mode above 1 with no config falls back to the defaults.
     */
    private static boolean themed() {
        return CandSkin.styleMode > 1 && CandSkin.themeConfig != null;
    }

    /**
     * A theme colour of 0 counts as unset, so when themed, textColor 0 still yields 0xFF333333.
     */
    private static int pick(int themeColor, int fallback) {
        return themed() && themeColor != 0 ? themeColor : fallback;
    }

    public static int getTextColor() {
        return pick(themed() ? CandSkin.themeConfig.textColor : 0, DEFAULT_TEXT);
    }

    public static int getBackgroundColor() {
        return pick(themed() ? CandSkin.themeConfig.candBgColor : 0, DEFAULT_BACKGROUND);
    }

    public static int getBgColor() {
        return getBackgroundColor();
    }

    public static int getCandBackgroundColor() {
        return getBackgroundColor();
    }

    public static int getHighlightColor() {
        return pick(themed() ? CandSkin.themeConfig.highlightColor : 0, DEFAULT_HIGHLIGHT);
    }

    public static int getAccentColor() {
        return getHighlightColor();
    }

    public static int getSelectedColor() {
        return pick(themed() ? CandSkin.themeConfig.candHighlightColor : 0, DEFAULT_HIGHLIGHT);
    }

    public static int getNormalColor() {
        return pick(themed() ? CandSkin.themeConfig.normalColor : 0, DEFAULT_TEXT);
    }

    public static int getNormalBtnColor() {
        // Buttons fall back to opaque white, not to the default text colour as getNormalColor
        // does.
        return pick(themed() ? CandSkin.themeConfig.normalColor : 0, 0xFFFFFFFF);
    }

    public static int getPressedColor() {
        return pick(themed() ? CandSkin.themeConfig.pressedColor : 0, 0xFFD6D6D6);
    }

    public static int getLabelBackground() {
        return pick(themed() ? CandSkin.themeConfig.labelColor : 0, 0xCC000000);
    }

    public static int defaultTextColor() {
        return DEFAULT_TEXT;
    }

    public static int defaultBorderColor() {
        return DEFAULT_BORDER;
    }

    /** Panels over a theme skin draw their own shadow; the default theme has none. */
    public static boolean useShadow() {
        return !themed();
    }

    public static boolean useDockBackground() {
        return !themed();
    }

    /**
     * The nine-patch of a bitmap decoded from a .9.png, or null when the bitmap carries no
     * nine-patch chunk. The flag is not used.
     */
    public static NinePatch createNinePatch(Bitmap bitmap, boolean flag) {
        byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
        // A bitmap not decoded from a .9.png has a null chunk, and isNinePatchChunk rejects other
        // byte arrays before the constructor sees them.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        return new NinePatch(bitmap, chunk, null);
    }

    /** The drawable resource scaled to width × height, tinted by filter when one is given. */
    public static BitmapDrawable createScaledDrawable(int resId, float width, float height, ColorFilter filter) {
        Resources res = GlobalState.getContext().getResources();
        Bitmap src = BitmapFactory.decodeResource(res, resId);
        if (src == null) {
            return null;
        }
        // Casting truncates, so 10.9 becomes 10. The floor of 1 avoids the exception
        // createScaledBitmap throws for zero or negative sizes.
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, (int) width), Math.max(1, (int) height), true);
        BitmapDrawable drawable = new BitmapDrawable(res, scaled);
        if (filter != null) {
            drawable.setColorFilter(filter);
        }
        return drawable;
    }

    public int getIndicatorColor() {
        // Keeps the highlight's RGB and sets alpha to 0x40, so the default 0xFF4392DB gives
        // 0x404392DB.
        return (getHighlightColor() & 0x00FFFFFF) | 0x40000000;
    }

    public int getAltIndicatorColor() {
        // Same idea with alpha 0x32, so the default text colour gives 0x32333333.
        return (getTextColor() & 0x00FFFFFF) | 0x32000000;
    }

    public int getDimmedColor() {
        int color = getTextColor();
        // Equivalent to replacing the alpha with 0x33, so the default text colour gives
        // 0x33333333.
        return Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color));
    }

    public ColorFilter getColorFilter() {
        // SRC_IN keeps the drawable's alpha and fills it with the text colour, tinting icons to
        // match the labels.
        return new PorterDuffColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
    }
}
