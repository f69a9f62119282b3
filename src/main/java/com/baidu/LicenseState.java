/*
 * Holds the license flag, an active flag, the tablet layout object and the startup animation
 * state. refreshLicense recomputes the flag from a stored preference and stops the candidate
 * view's scrolling when the license is lost.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

public class LicenseState {
    //ملکیت اعتبار
    public boolean licensed;
    public boolean active = false;
    protected TabletMode layoutInfo = new TabletMode();
    private final StartupState state = new StartupState();

    /**
     * The startup animation: while it runs, count counts the screens it has shown; skipNext keeps
     * the count over one screen switch.
     */
    public static final class StartupState {
        boolean running;
        public boolean skipNext;
        public int count;

        public boolean isRunning() {
            return running;
        }
    }

    public LicenseState() {
        licensed = false;
    }

    public boolean isEnabledByConfig() {
        // With no loaded skin or skin config, the feature counts as disabled.
        if (CandSkin.current == null || CandSkin.current.skinConfig == null) {
            return false;
        }
        return CandSkin.current.skinConfig.enabled;
    }

    public StartupState getState() {
        return state;
    }

    public TabletMode getLayoutInfo() {
        return layoutInfo;
    }

    //读取密钥
    private String readLicenseKey() {
        PrefsManager prefs = PrefsManager.getInstance();
        if (prefs != null) {
            // The preference key comes from PreferenceKeys entry 143; a missing manager yields
            // null.
            return prefs.getString(PreferenceKeys.getInstance().getString(143), null);
        }
        return null;
    }

    //密钥刷新
    public void refreshLicense() {
        String spKey = readLicenseKey();
        boolean previousState = licensed;
        if (spKey != null) {
            // Licensed only when the stored value contains this fixed marker. A missing value
            // means unlicensed.
            licensed = spKey.contains("be5f5011f186b6fba95289ac69259272");
        } else {
            licensed = false;
        }
        // Only a change from licensed to unlicensed stops the scroll controller, and only if the
        // candidate view exists.
        if (previousState != licensed && !licensed && GlobalState.imeService.candView != null) {
            GlobalState.imeService.candView.scrollController.stop();
        }
    }

    //键盘显示
    public static boolean isKeyboardVisible() {
        // Visible when the style mode is 1, or when auto style is on, the mode is below 1 and the
        // style is not locked.
        return GlobalState.autoStyle && CandSkin.styleMode < (byte) 1 && !GlobalState.styleLocked || CandSkin.styleMode == (byte) 1;
    }
}
