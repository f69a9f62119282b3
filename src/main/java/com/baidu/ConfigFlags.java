/*
 * Keeps the input method's settings in static fields that other code reads directly. loadSettings
 * with restore true copies each preference from PrefsManager, looked up by index through
 * PreferenceKeys, turns digit strings into bytes, clamps indices and writes some derived values
 * into GlobalState. With either restore value it then derives hardkeyState from GlobalState's
 * hardkey fields. The false path reuses whatever values the last restore left in place.
 * checkSkinToken sets skinTokenPresent and skinTokenValid by matching a pipe-separated list stored
 * in preferences against the contents of the skin.token file.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

public class ConfigFlags {
    public static boolean wordPredictEnabled;
    public static boolean autoSpaceEnabled;
    /**
     * Each restore sets this to the same stored value as autoSpaceEnabled.
     */
    public static boolean autoSpaceDefault;
    public static boolean keySoundEnabled;
    public static boolean vibrateEnabled;
    public static boolean candidateShowEnabled;
    public static boolean autoSpace;
    public static boolean cloudEnabled;
    public static boolean emojiEnabled;
    public static boolean wubiEmoji;
    public static boolean punctuationEnabled;
    public static byte sharpMode;
    public static byte lastInputMode;
    public static byte handwriteLevel;
    public static int skinIndex;
    public static int fontSizeIndex;
    public static int themeIndex;
    public static byte keyHeightLevel;
    /**
     * Set to 0 whenever autoCapEnabled is false after a restore.
     */
    public static int maxInputLength;
    public static boolean useLargeKeyboard;
    public static boolean autoCapEnabled;
    public static boolean predictionEnabled;
    public static byte handwriteAssoc;
    public static boolean hintEnabled;
    public static byte longPressDelay;
    public static byte hardkeyState;
    /**
     * Kept between calls, so a load with restore false reuses the mode read by the last restore.
     * Before any restore it is 0.
     */
    private static int hardkeyModeSetting;
    public static boolean swipeEnabled;
    public static boolean slideEnabled;
    public static boolean supportsFlag32;
    public static byte cursorMode;
    public static boolean syncEnabled;
    /**
     * A restore only raises this from 0 to 1 and never lowers it.
     */
    public static byte tutorialState;
    public static boolean candidateHintEnabled;
    public static boolean symbolPanelEnabled;
    public static boolean emoticonEnabled;
    public static boolean englishEnabled;
    public static boolean numberEnabled;
    /**
     * After a restore this is true only when englishEnabled and numberEnabled are both true.
     */
    public static boolean bothLanguagesEnabled;
    public static boolean autoReturnEnabled;
    public static byte assocMode;
    public static boolean spaceCommit;
    /**
     * Each restore rebuilds this as twelve 0 or 1 entries, and they all stay 0 unless the
     * preference at index 17 is true.
     */
    public static byte[] layoutFlags;
    public static String defaultImeName;
    public static String defaultLayoutName;
    public static boolean lowercaseEnabled;
    /**
     * A restore sets this to twice the stored level plus 20.
     */
    public static byte candidateTextSize;
    public static boolean gestureEnabled;
    public static boolean inputHintEnabled;
    public static boolean vibrateOnTouch;
    public static byte maxCandidates;
    public static int keyboardHeightLevel;
    public static byte screenMode;
    public static byte touchMode;
    /**
     * After a restore this lies in -3..5.
     */
    public static byte portraitOffset;
    public static boolean keyPreviewEnabled;
    public static boolean prelearnEnabled;
    public static boolean autoSwitchEnabled;
    public static boolean pinyinEnabled;
    public static boolean portraitEnabled;
    public static boolean fullscreenEnabled;
    public static byte cangjieMode;
    /**
     * A restore fills all four entries. Entry 3 decides whether hardkey globals are reset when no
     * hardkey is available.
     */
    public static boolean[] featureFlags = new boolean[4];
    public static byte iconStyle = 0;
    public static boolean useCloudSkin = false;
    public static boolean popupEnabled = true;
    public static boolean toneEnabled = true;
    public static boolean fuzzyEnabled = true;
    public static boolean doublePinyinEnabled = true;
    public static boolean skinTokenPresent = false;
    public static boolean skinTokenValid = false;
    public static boolean sentenceEnabled = true;
    public static int themeVersion = 0;
    public static boolean spellHintEnabled = true;
    public static boolean debugEnabled = false;
    public static boolean voiceEnabled = true;
    public static boolean wildcardEnabled = true;
    public static boolean reservedEnabled = false;
    public static boolean compatEnabled = false;
    public static int alphaLevel = 255;

    /**
     * With restore true, reads every preference and then runs the hardkey tail. With restore
     * false, only the tail runs, using hardkeyModeSetting and featureFlags[3] from the last
     * restore with hardkeySwitch forced false. GlobalState.settings is dereferenced without a
     * check, so it must be set before a restore.
     */
    public static void loadSettings(Context ctx, boolean restore) {
        boolean hardkeySwitch;
        if (restore) {
            PrefsManager settingsPrefs = PrefsManager.getInstance();
            // Returning here also skips the hardkey tail, so hardkeyState keeps its old value.
            if (settingsPrefs == null) {
                return;
            }
            candidateHintEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(147), true);
            themeVersion = settingsPrefs.getInt(PreferenceKeys.getInstance().getString(101), 0);
            spellHintEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(55), true);
            featureFlags[0] = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(14), false);
            featureFlags[1] = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(15), true);
            wordPredictEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(16), false);
            autoSpaceDefault = autoSpaceEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(11), true);
            keySoundEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(62), true);
            vibrateEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(61), true);
            candidateShowEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(60), true);
            autoSpace = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(51), false);
            cloudEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(93), false);
            emojiEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(229), true);
            // The preference is read only while the state is below 1.
            if (tutorialState < 1) {
                tutorialState = (byte)(settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(191), false) ? 1 : 0);
            }
            // Only the exact string "1" turns this on. The default "0" and any other text leave it
            // off.
            useCloudSkin = "1".equals(settingsPrefs.getString(PreferenceKeys.getInstance().getString(139), "0"));
            hintEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(50), true);
            englishEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(34), true);
            symbolPanelEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(31), true);
            emoticonEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(32), true);
            numberEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(33), true);
            // Non-short-circuit & on two booleans that were already read, so both reads happen
            // before the combination.
            bothLanguagesEnabled = englishEnabled & numberEnabled;
            autoReturnEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(30), false);
            vibrateOnTouch = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(12), true);
            // A skin with a custom layout reads a different key with default 5. Otherwise the
            // default is 0.
            if (CandSkin.resources != null && CandSkin.resources.hasCustomLayout) {
                maxCandidates = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(203), 5);
            } else {
                maxCandidates = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(66), 0);
            }
            keyboardHeightLevel = settingsPrefs.getInt(PreferenceKeys.getInstance().getString(157), 1);
            // With a non-negative skin default, a stored negative value is replaced by that
            // default and written back through apply. For example, a stored -1 with defaultIndex 2
            // yields screenMode 2, and 2 is persisted.
            if (CandSkin.defaultIndex >= 0) {
                screenMode = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(221), CandSkin.defaultIndex);
                if (screenMode < 0) {
                    screenMode = CandSkin.defaultIndex;
                    settingsPrefs.putInt(PreferenceKeys.getInstance().getString(221), screenMode).apply();
                }
            } else {
                screenMode = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(65), 0);
            }
            wubiEmoji = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(35), true);
            punctuationEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(212), true);
            sentenceEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(54), true);
            // Subtracting 48 ('0') turns the first digit character into its number: "1" gives 1.
            // Only the first character is used, so "12" also gives 1, and the stored string must
            // be non-empty.
            sharpMode = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(36), String.valueOf(1)).charAt(0) - 48);
            lowercaseEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(52), false);
            lastInputMode = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(37), "1").charAt(0) - 48);
            cangjieMode = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(228), "1").charAt(0) - 48);
            defaultImeName = settingsPrefs.getString(PreferenceKeys.getInstance().getString(143), ResourceStrings.defaultLabel);
            // Records whether the stored name still equals the default label.
            GlobalState.isDefaultLabel = defaultImeName.equals(ResourceStrings.defaultLabel);
            defaultLayoutName = settingsPrefs.getString(PreferenceKeys.getInstance().getString(72), ResourceStrings.defaultLabel);
            assocMode = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(13), "1").charAt(0) - 48);
            spaceCommit = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(67), false);
            featureFlags[2] = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(78), false);
            syncEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(111), true);
            // A fresh zeroed array is allocated on each restore, so flags from an earlier load
            // never carry over.
            layoutFlags = new byte[12];
            if (settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(17), false)) {
                byte i = 0;
                while (i < 12) {
                    // Indices 0, 1, 2, 7 and 8 default to on, and the rest default to off.
                    boolean def = i == 0 || i == 1 || i == 2 || i == 7 || i == 8 ? true : false;
                    // The key index is i + 18, so the loop reads keys 18..29. For example, i = 7
                    // reads key 25 with default true.
                    layoutFlags[i] = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(i + 18), def) ? (byte) 1 : (byte) 0;
                    ++i;
                }
            }
            featureFlags[3] = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(71), true);
            // A stored 2 gives (2 << 1) + 20 = 24, and a stored 0 gives 20.
            candidateTextSize = (byte)((settingsPrefs.getInt(PreferenceKeys.getInstance().getString(73), 2) << 1) + 20);
            gestureEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(74), false);
            inputHintEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(63), true);
            touchMode = Byte.parseByte(settingsPrefs.getString(PreferenceKeys.getInstance().getString(53), String.valueOf(0)));
            // Orientation selects config slot 30 or 31 as the raw offset.
            if (GlobalState.isPortrait) {
                portraitOffset = GlobalState.settings.getData(30);
            } else {
                portraitOffset = GlobalState.settings.getData(31);
            }
            // clamp to 0..8, then shift to -3..5
            if (portraitOffset < 0) {
                portraitOffset = 0;
            } else if (portraitOffset > 8) {
                portraitOffset = 8;
            }
            // The shift maps 0..8 onto -3..5: 0 becomes -3, 3 becomes 0 and 8 becomes 5.
            portraitOffset -= 3;
            autoSwitchEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(68), false);
            pinyinEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(69), true);
            fullscreenEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(70), true);
            prelearnEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(57), true);
            handwriteLevel = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(40), 0);
            try {
                // Non-numeric text, or an index outside skinNames, falls back to 0.
                skinIndex = Integer.parseInt(settingsPrefs.getString(PreferenceKeys.getInstance().getString(41), "0"));
                if (skinIndex < 0 || skinIndex >= GlobalState.skinNames.length) {
                    skinIndex = 0;
                }
            }
            catch (NumberFormatException e) {
                skinIndex = 0;
            }
            keyHeightLevel = (byte)settingsPrefs.getInt(PreferenceKeys.getInstance().getString(42), 3);
            predictionEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(48), false);
            // Wi-Fi state chooses which preference key sets this flag, each key with its own
            // default.
            if (NetworkUtil.isWifiConnected()) {
                useLargeKeyboard = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(43), true);
            } else {
                useLargeKeyboard = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(44), false);
            }
            try {
                // Only 0..2 are accepted, and anything else falls back to 1.
                fontSizeIndex = Integer.parseInt(settingsPrefs.getString(PreferenceKeys.getInstance().getString(38), "1"));
                if (fontSizeIndex < 0 || fontSizeIndex > 2) {
                    fontSizeIndex = 1;
                }
            }
            catch (NumberFormatException e) {
                fontSizeIndex = 1;
            }
            try {
                // Only 0..2 are accepted, and anything else falls back to 0.
                themeIndex = Integer.parseInt(settingsPrefs.getString(PreferenceKeys.getInstance().getString(39), "0"));
                if (themeIndex < 0 || themeIndex > 2) {
                    themeIndex = 0;
                }
            }
            catch (NumberFormatException e) {
                themeIndex = 0;
            }
            // Without full features, both indices are forced to 1 whatever was stored.
            if (!NetworkUtil.hasFullFeatures()) {
                fontSizeIndex = themeIndex = 1;
            }
            autoCapEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(45), false);
            // The stored length, default 8184, is read only when autoCapEnabled is on.
            if (autoCapEnabled) {
                maxInputLength = settingsPrefs.getInt(PreferenceKeys.getInstance().getString(159), 8184);
            } else {
                maxInputLength = 0;
            }
            handwriteAssoc = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(49), "2").charAt(0) - 48);
            // Kept in a static field so later calls with restore false can reuse it.
            hardkeyModeSetting = settingsPrefs.getInt(PreferenceKeys.getInstance().getString(160), 2);
            hardkeySwitch = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(192), false);
            swipeEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(117), true);
            slideEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(118), true);
            supportsFlag32 = GlobalState.settings.getFlag(32);
            // When the preference at index 125 is false, longPressDelay becomes 0 without parsing.
            if (settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(125), true)) {
                longPressDelay = Byte.parseByte(settingsPrefs.getString(PreferenceKeys.getInstance().getString(129), "3"));
            } else {
                longPressDelay = 0;
            }
            cursorMode = (byte)(settingsPrefs.getString(PreferenceKeys.getInstance().getString(58), "1").charAt(0) - 48);
            // A positive size from the config block sets the move sizes, else 150 * appScale does.
            // For example, 180 gives an adjust step of 30.
            int scrollSize = GlobalState.settings.getShort(20);
            if (scrollSize <= 0) {
                scrollSize = (int) (150.0f * GlobalState.appScale);
            }
            // If the fallback also comes out at 0 or below (appScale of 0 or less), both move
            // sizes keep their previous values.
            if (scrollSize > 0) {
                GlobalState.moveAdjustSize = (byte)(scrollSize / 6);
                GlobalState.moveScrollSize = (short)scrollSize;
                // Anything under 120 * appScale is raised to 150 * appScale. The < 0 test catches
                // a short cast that went negative. For example, with appScale 1.0, a size of 100
                // becomes 150.
                if (GlobalState.moveScrollSize < 0 || GlobalState.moveScrollSize < 120.0f * GlobalState.appScale) {
                    GlobalState.moveScrollSize = (short)(150.0f * GlobalState.appScale);
                }
            }
            String iconStyleText = settingsPrefs.getString(PreferenceKeys.getInstance().getString(90), String.valueOf(0));
            try {
                // Any parse failure resets the style to 0.
                iconStyle = (byte)Integer.parseInt(iconStyleText);
            }
            catch (Exception e) {
                iconStyle = 0;
            }
            toneEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(170), true);
            fuzzyEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(171), true);
            doublePinyinEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(172), true);
            reservedEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(209), false);
            // reservedEnabled forces prelearnEnabled on even when that preference is stored as
            // off.
            if (!prelearnEnabled && reservedEnabled) {
                prelearnEnabled = true;
            }
            compatEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(210), false);
            alphaLevel = settingsPrefs.getInt(PreferenceKeys.getInstance().getString(211), 255);
            wildcardEnabled = settingsPrefs.getBoolean(PreferenceKeys.getInstance().getString(202), true);
            if (GlobalState.inputCore != null) {
                // Holds the core's monitor while the freshly built layoutFlags are passed to it.
                synchronized (GlobalState.inputCore) {
                    GlobalState.inputCore.PlConfig(layoutFlags, 3);
                }
            }
        } else {
            // Without a restore, the switch preference is treated as off, so the setData branch
            // below cannot run.
            hardkeySwitch = false;
        }
        // With featureFlags[3] off and no hardkey available, the global hardkey mode is cleared.
        // This runs on both paths.
        if (!featureFlags[3] && !GlobalState.hardkeyAvailable) {
            GlobalState.hardkeyMode = 0;
            GlobalState.hardkeyReady = false;
        }
        // A ready hardkey always yields state 2. Otherwise the stored mode is used, and config
        // slot 1801 is set to 2 only when its flag is set, the switch is on and the mode is 2.
        if (GlobalState.hardkeyReady) {
            hardkeyState = 2;
        } else {
            hardkeyState = (byte)hardkeyModeSetting;
            if (GlobalState.settings.getFlag(1801) && hardkeySwitch && hardkeyState == 2) {
                GlobalState.settings.setData(1801, 2);
            }
        }
    }

    /**
     * Both flags are cleared first, so every outcome below leaves a consistent pair.
     */
    public static void checkSkinToken(Context ctx) {
        byte[] tokenBytes;
        skinTokenValid = false;
        skinTokenPresent = false;
        String tokenList = PrefsManager.getInstance().getString(PreferenceKeys.getInstance().getString(148), "");
        // An empty or missing list leaves both flags false.
        if (tokenList == null || tokenList.equals("")) {
            return;
        }
        skinTokenPresent = true;
        // A missing or empty token file leaves skinTokenPresent true but skinTokenValid false.
        if ((tokenBytes = PubFileUtil.open(GlobalState.sysFilePath + "skin.token", false)) != null && tokenBytes.length > 0) {
            // The pipe is escaped because split takes a regex. For example, "a|b" gives ["a",
            // "b"].
            String[] tokens = tokenList.split("\\|");
            int i = 0;
            while (true) {
                if (i >= tokens.length) return;
                // The file bytes are decoded with the platform default charset and compared to
                // each entry in turn. The first exact match sets skinTokenValid; for example, a
                // file containing "b" with list "a|b" matches the second entry.
                if (new String(tokenBytes).equals(tokens[i])) {
                    skinTokenValid = true;
                    return;
                }
                ++i;
            }
        }
        return;
    }
}
