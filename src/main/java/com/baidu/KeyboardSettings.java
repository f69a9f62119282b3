package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;

/**
 * The keyboard's settings as the input views read them. The stored values are loaded by
 * ConfigFlags; the flags below are kept for the session only.
 */
public final class KeyboardSettings extends ConfigFlags {
    public static boolean autoCaps;
    public static boolean capsPortrait;
    public static boolean capsLand;
    public static boolean capsHard;
    public static boolean floatEnabled;
    public static boolean hardTipShown;
    public static boolean longCode;
    public static boolean shuangpin;
    public static boolean skinTokenEnabled;
    public static boolean traceKeys;
    public static boolean trackCursor;
    public static boolean updateHint;
    public static byte cloudLevel;

    public static void load(Context ctx) {
        load(ctx, true);
    }

    public static void load(Context ctx, boolean restore) {
        loadSettings(ctx, restore);
    }

    /**
     * Loads the stored settings, then the flags that share a stored value: the float mode key
     * also holds the reserved flag, and a valid skin token enables the token skin. The skins
     * built for the other orientation are rebuilt once portraitEnabled changes.
     */
    public static void loadSettings(Context ctx, boolean restore) {
        ConfigFlags.loadSettings(ctx, restore);
        portraitEnabled = GlobalState.isPortrait;
        if (restore) {
            floatEnabled = reservedEnabled;
            checkSkinToken(ctx);
            skinTokenEnabled = skinTokenPresent && skinTokenValid;
        }
    }
}
