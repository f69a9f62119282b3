/*
 * Plays key clicks through the platform AudioManager sound effects and vibrates through the
 * Vibrator service, keeping both services and their settings in static fields that every instance
 * shares. prepare reads the stored sound level and KeyboardSettings.screenMode and then gets or
 * drops each service. setSoundType then sets the two one-shot flags, and play clears them as it
 * uses them, so each setSoundType call allows at most one sound and one vibration. getKeyIndex
 * turns key codes into sound-effect constants, and release unloads the effects.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;
import com.baidu.TouchKeyHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

public class AudioVibrateFeedback implements TouchFeedback {
    @Override
    public void play(Context context, int soundIndex) {
        // Each flag is cleared before its output, so a second play without a new setSoundType
        // stays silent and still.
        if (soundEnabled) {
            soundEnabled = false;
            audioManager.playSoundEffect(soundIndex, soundVolume);
        }
        if (vibrateEnabled) {
            vibrateEnabled = false;
            vibrator.vibrate(vibrateDuration);
        }
    }

    /**
     * Gets the AudioManager and loads its effects if there is none yet, then plays one standard
     * key press at the given volume; neither the volume nor soundVolume is stored.
     */
    @Override
    public void setVolume(Context context, float volume) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.loadSoundEffects();
        }
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
    }

    @Override
    public void prepare(Context context, boolean volumeSetter) {
        Context applicationContext = context.getApplicationContext();
        // loadSettings must run first, because the check below reads
        // KeyboardSettings.maxCandidates and loadSettings overwrites it with the stored sound
        // level.
        loadSettings();
        if (KeyboardSettings.maxCandidates > 0) {
            if (audioManager == null) {
                audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.loadSoundEffects();
            }
            // The level maps linearly to volume: the built-in default of 5 gives 5 * 0.05 = 0.25,
            // and level 20 gives 1.0.
            soundVolume = KeyboardSettings.maxCandidates * 0.05f;
        } else {
            // Level 0 drops the manager without unloading its effects, so setSoundType leaves
            // sound disabled.
            audioManager = null;
        }

        if (KeyboardSettings.screenMode > 0) {
            if (vibrator == null) {
                vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (KeyboardSettings.screenMode == 0) {
                vibrateDuration = 0;
            } else {
                // The duration in milliseconds is ten times the level, so level 3 vibrates for 30
                // ms.
                vibrateDuration = KeyboardSettings.screenMode * 10;
            }
        } else {
            vibrator = null;
            vibrateDuration = 0;
        }
    }

    @Override
    public void setSoundType(int currentSoundType) {
        // Types 5 and 4 turn off both outputs. Otherwise each output is on only when its setting
        // is positive and prepare has got its service.
        if (currentSoundType == 5 || currentSoundType == 4) {
            vibrateEnabled = soundEnabled = false;
        } else {
            vibrateEnabled = KeyboardSettings.screenMode > 0 && vibrator != null;
            soundEnabled = KeyboardSettings.maxCandidates > 0 && audioManager != null;
        }
    }

    @Override
    public int getKeyIndex(int keyCode) {
        int index = AudioManager.FX_KEYPRESS_STANDARD;
        // Only codes whose bits 16–23 equal 0x0F take a special sound, picked by the low 16 bits.
        // For example, 0xF0026 has id 38 and gives the spacebar sound. Any other code gives the
        // standard click.
        if ((keyCode & 0xFF0000) == 0xF0000) {
            int keyId = keyCode & 0xFFFF;
            switch (keyId) {
                case 36:
                case 37:
                    index = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case 38:
                    index = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                case 39:
                    index = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    @Override
    public int getFallbackIndex(int funcSoundType) {
        int index;
        switch (funcSoundType) {
            case 1:
                index = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case 2:
                index = AudioManager.FX_KEYPRESS_DELETE;
                break;
            default:
                index = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        return index;
    }

    @Override
    public int getCurrentSoundIndex() {
        // When the config type is 50 the mask is forced to -1. Because -1 & 0xFF0000 is 0xFF0000,
        // getKeyIndex here then returns the standard click. The lookup goes to the factory's
        // current feedback, not necessarily to this object.
        int keyCode = TouchKeyHandler.keyState.mask;
        if (GlobalState.imeService.imeConfig.type == 50) {
            keyCode = -1;
        }
        return FeedbackFactory.getCurrentFeedback().getKeyIndex(keyCode);
    }

    @Override
    public void release() {
        // Only sound is released; the vibrator and vibrateEnabled keep their values.
        if (audioManager != null) {
            audioManager.unloadSoundEffects();
            audioManager = null;
            soundEnabled = false;
        }
    }

    /**
     * Built-in skins read key 203 with default 5; other skins, or no skin resources, read key 66
     * with default 0. The int is narrowed to a byte before being stored. The method returns
     * without any change when there is no PrefsManager instance.
     */
    public void loadSettings() {
        byte v;
        PrefsManager prefs = PrefsManager.getInstance();
        if (prefs == null) return;
        if ((CandSkin.resources != null && CandSkin.resources.builtin)) {
            v = (byte) prefs.getInt(PreferenceKeys.getInstance().getString(203), 5);
        } else {
            v = (byte) prefs.getInt(PreferenceKeys.getInstance().getString(66), 0);
        }
        KeyboardSettings.maxCandidates = v;
    }

    /**
     * Static, so every instance shares one manager, one vibrator and the same enabled flags.
     */
    private static AudioManager audioManager;
    private static boolean soundEnabled;
    private static float soundVolume;

    private static Vibrator vibrator;
    private static boolean vibrateEnabled;
    private static int vibrateDuration;
}
