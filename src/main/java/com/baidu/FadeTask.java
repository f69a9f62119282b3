/*
 * Runs on the fade timer's thread and moves FadePaint.currentAlpha between opaque and a floor of
 * 76. It asks the input and candidate views to redraw through postInvalidate, which may be called
 * off the UI thread. lastInvalidateTime remembers which touch the last restore redraw was for, so
 * each touch triggers only one restore redraw.
 */
package com.baidu;

import com.baidu.input.pub.Global;
import com.baidu.input_letv.ImeService;

import java.util.TimerTask;

// Fades the floating keyboard out after a period without touches and restores it while popups are shown.
final class FadeTask extends TimerTask {
    FadeTask() {
    }

    /**
     * While a popup, the settings menu, a pressed key or keepOpaque is present, the touch time is
     * pushed to now. The idle delay therefore restarts once they close, and the keyboard is held
     * opaque meanwhile.
     */
    public void run() {
        if ((Global.editorPopup != null && Global.editorPopup.isShowing()) || (ImeService.keyStateManager != null && ImeService.keyStateManager.getCurrentChar() != null) || Global.keepOpaque || (FloatModeView.getInstance(Global.imeService).settingsMenu != null && FloatModeView.getInstance(Global.imeService).settingsMenu.isShowing())) {
            FadePaint.lastTouchTime = System.currentTimeMillis();
            if (FadePaint.currentAlpha != 255) {
                FadePaint.currentAlpha = 255;
                if (FadePaint.lastTouchTime != FadePaint.lastInvalidateTime) {
                    if (Global.imeService.inputView != null) {
                        Global.imeService.inputView.postInvalidate();
                    }
                    if (Global.imeService.candView != null) {
                        Global.imeService.candView.postInvalidate();
                    }
                    FadePaint.lastInvalidateTime = FadePaint.lastTouchTime;
                }
            }
        } else {
            if (System.currentTimeMillis() - FadePaint.lastTouchTime > FadePaint.fadeDelayMs && FadePaint.currentAlpha > 76) {
                if (FadePaint.currentAlpha > 76) {
                    // Linear fade over fadeDurationMs after the delay. With the 3000 and 1500 ms
                    // defaults, 3750 ms idle gives 255 - 750*255/1500 = 255 - 127 = 128, and from
                    // 4053 ms the clamp holds it at 76.
                    FadePaint.currentAlpha = (int) (255 - (((System.currentTimeMillis() - FadePaint.lastTouchTime) - FadePaint.fadeDelayMs) * 255 / FadePaint.fadeDurationMs));
                    FadePaint.currentAlpha = 76 <= FadePaint.currentAlpha ? FadePaint.currentAlpha : 76;
                } else {
                    FadePaint.currentAlpha = 76;
                }
                if (Global.imeService.inputView != null) {
                    Global.imeService.inputView.postInvalidate();
                }
                if (Global.imeService.candView != null) {
                    Global.imeService.candView.postInvalidate();
                }
                FadePaint.lastInvalidateTime = FadePaint.lastTouchTime;
            } else if (System.currentTimeMillis() - FadePaint.lastTouchTime < 200) {
                FadePaint.currentAlpha = 255;
                if (FadePaint.lastTouchTime != FadePaint.lastInvalidateTime) {
                    if (Global.imeService.inputView != null) {
                        Global.imeService.inputView.postInvalidate();
                    }
                    if (Global.imeService.candView != null) {
                        Global.imeService.candView.postInvalidate();
                    }
                    FadePaint.lastInvalidateTime = FadePaint.lastTouchTime;
                }
            }
            // stopFade clears fadeActive, and the task then cancels itself on its next idle tick.
            if (!FadePaint.fadeActive) {
                cancel();
            }
        }
    }
}
