/*
 * Stores and checks the floating keyboard's geometry: left edge, top, right edge and a height
 * value. Each is kept as a short in Global.settings under a key chosen by position index and
 * orientation. Getters first restore the defaults when all four values are zero, then replace
 * out-of-range values, writing most corrections back. Setters clamp to the screen before writing,
 * and the top is kept in tenths of a pixel. The class also reports keymap height, fade alpha and a
 * percentage summary of the layout.
 */
package com.baidu;

import com.baidu.input.pub.Global;
import com.baidu.input.pub.ScaleUtil;
import com.baidu.input.pub.ImeOptionData;

public class InputSettings {
    private static FloatModeSwitch floatModeSwitch;

    /**
     * An all-zero layout is treated as never set, and the defaults for the current orientation are
     * written.
     */
    private static void resetIfEmpty() {
        if (Global.settings == null) {
            return;
        }
        if (Global.settings.getShort(getOffsetKey((byte) 0)) == 0 && Global.settings.getShort(getOffsetKey((byte) 2)) == 0 && Global.settings.getShort(getOffsetKey((byte) 1)) == 0 && Global.settings.getShort(getOffsetKey((byte) 3)) == 0) {
            applyAllPositions(Global.isPortrait, Global.settings, false);
        }
    }

    // A newly focused app that is on the force-float list switches the keyboard to float mode.
    public static void onPackageChanged(String packageName) {
        isForceFloat(packageName);
    }

    public static boolean isForceFloat(String className) {
        if (floatModeSwitch == null) {
            floatModeSwitch = new FloatModeSwitch(Global.imeService);
        }
        return floatModeSwitch.tryForceFloat(className);
    }

    private static byte getLeftRatio() {
        return Global.isPortrait ? (byte) 79 : (byte) 60;
    }

    private static byte getHeightRatio() {
        return Global.isPortrait ? (byte) 79 : (byte) 75;
    }

    public static int getLeft() {
        resetIfEmpty();
        int left = Global.settings.getShort(getOffsetKey((byte) 0));
        if (left < 0) {
            return applyPosition(getOffsetKey((byte) 0), Global.settings, false);
        }
        return left;
    }

    private static short getOffsetKey(byte position) {
        return getOffsetKeyFor(position, Global.isPortrait);
    }

    /**
     * Positions 0, 1, 2 and 3 select the left, top, right and height keys, with separate keys for
     * portrait and landscape. Any other position falls to the height key.
     */
    public static short getOffsetKeyFor(byte position, boolean portrait) {
        switch (position) {
            case 0:
                return portrait ? (short) 2518 : (short) 2542;
            case 1:
                return portrait ? (short) 2520 : (short) 2544;
            case 2:
                return portrait ? (short) 2522 : (short) 2546;
            default:
                return portrait ? (short) 2524 : (short) 2548;
        }
    }

    public static void setLeft(int left) {
        if (left < 0) {
            left = 0;
        } else if (left > Global.screenW) {
            left = Global.screenW;
        }
        Global.settings.setShort(getOffsetKey((byte) 0), left);
    }

    // Stores the default value for a known key, or zero when overwrite is set.
    public static int applyPosition(short selector, ImeOptionData settings, boolean overwrite) {
        boolean isCompleted = true;
        int value = 0;
        switch (selector) {
            case 2518:
            case 2542:
                if (!overwrite) {
                    // Centres the default width on the screen: with screenW 1080 in portrait, left
                    // is 1080*21/200 = 113 and right is 1080*179/200 = 966.
                    value = (Global.screenW * (100 - getLeftRatio())) / 200;
                }
                break;
            case 2520:
            case 2544:
                if (!overwrite) {
                    // Half the screen height in tenths of a pixel, matching getTop: screenH 1920
                    // gives 9600, read back as 960.
                    value = (Global.screenH * 10) / 2;
                }
                break;
            case 2522:
            case 2546:
                if (!overwrite) {
                    value = (Global.screenW * (getLeftRatio() + 100)) / 200;
                }
                break;
            case 2524:
            case 2548:
                if (!overwrite) {
                    value = getHeightRatio();
                }
                break;
            default:
                isCompleted = false;
                break;
        }
        // Unknown selectors return 0 and write nothing; with overwrite set, known selectors are
        // reset to 0.
        if (isCompleted && settings != null) {
            settings.setShort(selector, value);
        }
        return value;
    }

    // The top position is stored in tenths of a pixel.
    public static int getTop() {
        resetIfEmpty();
        int value = Global.settings.getShort(getOffsetKey((byte) 1)) / 10;
        // Zero or negative becomes half the screen. The value is then kept between the soft
        // keyboard plus candidate view height and the screen height, and each correction is
        // written back through setTop.
        if (value <= 0) {
            value = Global.screenH / 2;
            setTop(value);
        }
        if (value >= Global.screenH) {
            value = Global.screenH;
            setTop(value);
        } else if (value <= Global.lastSoftH + Global.candViewH) {
            value = Global.lastSoftH + Global.candViewH;
            setTop(value);
        }
        return value;
    }

    public static void setTop(float top) {
        if (top > Global.screenH) {
            top = Global.screenH;
        }
        // Scaled by 10 into tenths of a pixel; only the upper bound is clamped here.
        Global.settings.setShort(getOffsetKey((byte) 1), (int) (10.0f * top));
    }

    public static int getRight() {
        resetIfEmpty();
        int right = Global.settings.getShort(getOffsetKey((byte) 2));
        // A right edge past the screen is clamped for this call only, while a non-positive one is
        // replaced by the stored default.
        if (right > Global.screenW) {
            right = Global.screenW;
        } else if (right <= 0) {
            right = applyPosition(getOffsetKey((byte) 2), Global.settings, false);
        }
        return right;
    }

    public static void setRight(int right) {
        if (right > Global.screenW) {
            right = Global.screenW;
        }
        Global.settings.setShort(getOffsetKey((byte) 2), right);
    }

    public static int getHeight() {
        resetIfEmpty();
        int height = Global.settings.getShort(getOffsetKey((byte) 3));
        if (height > 0) {
            return height;
        }
        return applyPosition(getOffsetKey((byte) 3), Global.settings, false);
    }

    public static void setHeight(int height) {
        Global.settings.setShort(getOffsetKey((byte) 3), height);
    }

    public static int getFloatAlpha() {
        return FadePaint.getFadeAlpha();
    }

    public static int getMaxHeight() {
        return getKeymapHeight(Global.isPortrait);
    }

    public static int getKeymapHeight(boolean portrait) {
        int keymapHeight = 0;
        SkinResources loader = null;
        if (!(Global.imeService.inputView == null || Global.imeService.inputView.currentScreen == null)) {
            loader = Global.imeService.inputView.currentScreen.getNowKeymapLoader();
        }
        if (loader != null) {
            CandidateStyle cf = loader.topLayer;
            FrameStyle fstyle = loader.frameStyle;
            // Heights are rescaled by the ratio of app scales when the keymap's frame width
            // implies a different scale, then enlarged by 1.25 in every case.
            float newAppScale = ScaleUtil.computeScale(fstyle.clipRectCopy.width(), Global.isPortrait);
            float scale = (newAppScale == Global.appScale ? 1.0f : Global.appScale / newAppScale) * 1.25f;
            if (cf != null) {
                // Frame plus candidate area; without a loaded keymap or candidate style the result
                // is 0.
                keymapHeight = Math.round(fstyle.clipRectCopy.height() * scale) + Math.round(scale * cf.candRectCopy.height());
            }
        }
        return keymapHeight;
    }

    public static void applyAllPositions(boolean portrait, ImeOptionData settings, boolean overwrite) {
        applyPosition(getOffsetKeyFor((byte) 0, portrait), settings, overwrite);
        applyPosition(getOffsetKeyFor((byte) 1, portrait), settings, overwrite);
        applyPosition(getOffsetKeyFor((byte) 2, portrait), settings, overwrite);
        applyPosition(getOffsetKeyFor((byte) 3, portrait), settings, overwrite);
    }

    public static int getDefaultAlpha() {
        return ConfigFlags.alphaLevel;
    }

    public static String describeLayout(boolean portrait) {
        int pageH;
        int pageW;
        StringBuilder sb = new StringBuilder();
        if (portrait) {
            // Page sizes are swapped when the requested orientation differs from the current one,
            // since screenW and screenH describe the current orientation.
            pageW = Global.isPortrait ? Global.screenW : Global.screenH;
            pageH = Global.isPortrait ? Global.screenH : Global.screenW;
        } else {
            pageW = Global.isPortrait ? Global.screenH : Global.screenW;
            pageH = Global.isPortrait ? Global.screenW : Global.screenH;
        }
        // Four rounded percentages joined by '|': left of page width, page height minus top of
        // page height, what lies beyond the right edge, and top minus setting 2604 or 2605 of page
        // height. With pageW 1080 and left 113 the first field is (int)(10.46 + 0.5) = 10.
        return sb.append((int) (Global.settings.getShort(getOffsetKeyFor((byte) 0, portrait)) * 100f / pageW + 0.5d)).append("|").append((int) ((pageH - Global.settings.getShort(getOffsetKeyFor((byte) 1, portrait)) / 10) * 100f / pageH + 0.5d)).append("|").append((int) (100 - Global.settings.getShort(getOffsetKeyFor((byte) 2, portrait)) * 100f / pageW + 0.5d)).append("|").append((int) ((Global.settings.getShort(getOffsetKeyFor((byte) 1, portrait)) / 10 - (portrait ? Global.settings.getShort(2604) : Global.settings.getShort(2605))) * 100f / pageH + 0.5d)).toString();
    }
}
