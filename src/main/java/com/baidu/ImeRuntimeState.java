package com.baidu;

/**
 * What the input views share while the service runs: which panels are open, what the candidate
 * bar and the hint popup do, pending keys and the skin in use. Panels are numbered; a panel is
 * open while its bit (1 << id) is set, whichever view opened it.
 */
public final class ImeRuntimeState {
    /** Skin state that the skin tables clear once they are reloaded. */
    public static final class SkinState {
        public boolean needsReload;
    }

    public final SkinState skinState = new SkinState();

    // Open panels, one bit per id.
    private int openPanels;
    // A transition (after a skin change) is running.
    private boolean playing;

    public byte flags;
    public byte lockFlags;
    public boolean locked;
    public boolean paused;
    public boolean dirty;
    public int refreshFlags;
    public boolean needRefresh;
    public boolean needsRefresh;
    public boolean needReset;
    public boolean needSysReset;
    public boolean sysReady;

    public int activeKey = -1;
    public int pendingKey;
    public byte keyRegion;
    public byte keyboardId;
    public byte screenType;
    public boolean screenChanged;
    public byte editorType;
    public int enterAction;
    public String extraText;

    public byte candMode;
    public boolean candAutoFlag;
    // The candidate bar exists to be drawn: set once the service has made its candidate view.
    public boolean candBarVisible;
    public boolean candEnabled = true;
    public boolean candShown;
    public boolean candSwap;
    public byte candLayout;
    public short candHeight;
    public int candSelectPos;
    public boolean hasCandInfo;
    public boolean hasExtraConfig;

    public byte listMode;
    public boolean sublistPinned;
    public byte sublistPosition;
    public boolean keepPage;
    public int pendingPopupCount;
    public short popupHeight;
    public boolean dismissOnSlide;
    public int slideDir;
    public boolean slideEnabled = true;
    public boolean dragMode;
    public boolean drawLocked;
    public boolean fineMove;
    public boolean holdActive;

    public boolean hintAllowed = true;
    public boolean hintAtKey;
    public boolean hintEnabled = true;
    public boolean hintPopupEnabled = true;
    public boolean hintShown;
    public boolean hintVisible;
    public boolean showHintPos;

    public boolean handwritingActive;
    public boolean handwritingLoaded;
    public HandwritingConfig handwriting;
    public boolean floatCompose;
    public boolean forceFullscreen;
    public boolean deleteGesture;
    public boolean hardKeyWithSkin;
    public boolean keyboardShown;
    public boolean hideRequested;
    public boolean voiceEnabled = true;
    public boolean voicePending;

    public boolean skinFlag;
    public boolean skinReloadA;
    public boolean skinReloadB;
    public String skinName;
    public String skinPath;

    public boolean portrait = true;
    public String[] spaceLabels;

    /** Opens or closes panel id. */
    public void updateState(byte id, boolean open) {
        if (open) {
            openPanels |= 1 << id;
        } else {
            openPanels &= ~(1 << id);
        }
    }

    public void setBit(byte id, boolean open) {
        updateState(id, open);
    }

    public void setCandState(byte id, boolean open) {
        updateState(id, open);
    }

    public void setPopupState(byte id, boolean open) {
        updateState(id, open);
    }

    /** Sets or clears the given bits of flags; gestures wait while any is set. */
    public void markState(byte mask, boolean on) {
        flags = (byte) (on ? flags | mask : flags & ~mask);
    }

    /** True while a panel is open, a flag is set or the view is locked. */
    public boolean isBusy() {
        return openPanels != 0 || flags != 0 || locked;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Starts (true) or ends (false) a transition. Starting one asks the views to reset and reload
     * the skin, named by skin or the one in use when null.
     */
    public void transit(boolean start, String skin) {
        playing = start;
        if (start) {
            if (skin != null) {
                skinName = skin;
            }
            needReset = true;
            skinState.needsReload = true;
        }
    }

    public void setHandwriting(HandwritingConfig config) {
        handwriting = config;
        handwritingLoaded = config != null;
    }

    public void setPortraitLayout(boolean portrait, String[] labels) {
        this.portrait = portrait;
        this.spaceLabels = labels;
    }
}
