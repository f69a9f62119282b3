/*
 * Paint whose alpha follows a fade level shared by every instance and by FadeTask. In float mode
 * each alpha or colour set on it is scaled by currentAlpha, so lowering that level fades
 * everything drawn with these paints. startFade runs FadeTask on a timer, and markTouch records
 * the touch time the task measures idleness from. stopFade ends the fade and restores full
 * opacity.
 */
package com.baidu;

import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.input.pub.Global;

import java.util.Timer;

public class FadePaint extends Paint {
    static boolean fadeActive = false;
    static long lastInvalidateTime;
    static long lastTouchTime;
    private static Timer fadeTimer;
    public static int currentAlpha = 255;
    public static long fadeDelayMs = 3000;
    public static long fadeDurationMs = 1500;
    private int requestedAlpha = 255;

    /**
     * Outside float mode the shared level is reset to opaque. With compatEnabled, the timed fade
     * starts on first use while the float view shows. Otherwise the fixed ConfigFlags.alphaLevel
     * is used.
     */
    public FadePaint() {
        if (!Global.isFloatMode()) {
            currentAlpha = 255;
        } else if (ConfigFlags.compatEnabled) {
            if (!fadeActive && FloatModeView.getInstance(Global.imeService).isShowing()) {
                startFade();
            }
        } else {
            currentAlpha = ConfigFlags.alphaLevel;
        }
        super.setAlpha(currentAlpha);
    }

    public void setAlpha(int alpha) {
        this.requestedAlpha = alpha;
        if (Global.isFloatMode()) {
            if (alpha >= 255) {
                alpha = 255;
            } else if (alpha < 76) {
                alpha = 76;
            }
            // Requests are first clamped to 76..255, then scaled: a requested 200 with a shared
            // level of 128 draws at 100.
            alpha = (currentAlpha * alpha) / 255;
        }
        super.setAlpha(alpha);
    }

    public static int getFadeAlpha() {
        return Global.isFloatMode() ? !ConfigFlags.compatEnabled ? ConfigFlags.alphaLevel : currentAlpha : 255;
    }

    /**
     * Recomputes from the last requested alpha on every read, so a fade step taken since setAlpha
     * is picked up.
     */
    public int getAlpha() {
        if (Global.isFloatMode()) {
            if (this.requestedAlpha >= 255) {
                this.requestedAlpha = 255;
            } else if (this.requestedAlpha < 76) {
                this.requestedAlpha = 76;
            }
            super.setAlpha((this.requestedAlpha * currentAlpha) / 255);
        }
        return super.getAlpha();
    }

    public void setColor(int color) {
        super.setColor(Global.isFloatMode() ? Color.argb((Color.alpha(color) * currentAlpha) / 255, Color.red(color), Color.green(color), Color.blue(color)) : color);
    }

    public static void startFade() {
        if (ConfigFlags.compatEnabled) {
            if (fadeTimer == null) {
                fadeTimer = new Timer();
            }
            fadeActive = true;
            // First run after fadeDelayMs, then every 60 ms.
            fadeTimer.schedule(new FadeTask(), fadeDelayMs, 60);
        }
    }

    public static void stopFade() {
        if (ConfigFlags.compatEnabled) {
            if (fadeTimer != null) {
                // A cancelled Timer cannot take new tasks, so it is dropped and the next startFade
                // creates a fresh one.
                fadeTimer.cancel();
                fadeTimer = null;
            }
            fadeActive = false;
            currentAlpha = 255;
        }
    }

    public static void markTouch() {
        lastTouchTime = System.currentTimeMillis();
    }
}
