/*
 * Decides whether and how the search bar is offered. updateDetectedMode reads bits of setting
 * 1936, checks global state flags and stores the result in detectedMode, which isDetected
 * refreshes on every call.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public class SearchBarMode {
    public static int detectedMode = 0;

    private static final boolean isModeOneAllowed() {
        return GlobalState.searchBarEnabled && (GlobalState.stateFlags[21] || GlobalState.stateFlags[23]) && !GlobalState.stateFlags[40] && !GlobalState.stateFlags[43] && !GlobalState.stateFlags[28];
    }

    public static final boolean isEnabled() {
        return GlobalState.searchBarEnabled;
    }

    private static boolean isModeTwoAllowed() {
        return GlobalState.searchBarEnabled && !GlobalState.stateFlags[40] && !GlobalState.stateFlags[43] && !GlobalState.stateFlags[28];
    }

    //根据设置项1936的位计算检测模式
    private static final int updateDetectedMode() {
        detectedMode = 0;
        // Missing settings or service, or fullscreen mode, leave the mode at 0.
        if (!(GlobalState.settings == null || GlobalState.imeService == null || GlobalState.imeService.isFullscreenMode())) {
            byte data = GlobalState.settings.getData(1936);
            if (data != 0) {
                detectedMode = 0;
                // Bit 1 wins over bit 2: data 3 gives mode 1 when mode one is allowed, and gives 2
                // only if mode one is refused.
                if ((data & 1) != 0 && isModeOneAllowed()) {
                    detectedMode = 1;
                }
                if (detectedMode == 0 && (data & 2) != 0 && isModeTwoAllowed()) {
                    detectedMode = 2;
                }
            }
        }
        return detectedMode;
    }

    public static final boolean isDetected() {
        return updateDetectedMode() > 0;
    }
}
