package com.baidu.input.ime.toucheffect;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.baidu.TouchKeyHandler;
import com.baidu.input.pub.GlobalState;

import java.util.Arrays;

public abstract class AbstractSoundPoolFeedback extends AbstractTouchFeedback {
    @Override
    public void setVolume(Context context, float volume) {
        feedbackVolume = volume;
        // Only the first call after headsetStateChecked is cleared resets loadedType, and it does
        // so before prepare runs.
        if (!HeadsetPlugReceiver.headsetStateChecked) {
            HeadsetPlugReceiver.headsetStateChecked = true;
            loadedType = -1;
        }
        prepare(context, true);
        // adjust volume
        float tempVolume = 1.0f;
        if (HeadsetPlugReceiver.headsetConnected) {
            tempVolume = volume;
        } else {
            // Without a headset the ring stream level decides the preview volume: at or above max
            // * volumeThreshold the request is scaled by volumeScale, at zero it is silent, and
            // in between it plays at full 1.0.
            int vibol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            if (vibol >= max * volumeThreshold) {
                tempVolume = (float) (volume * volumeScale);
            } else if (vibol == 0) {
                tempVolume = 0.0f;
            }
        }
        // play the sound
        try {
            // -1 means the function sound is not loaded yet, so nothing plays; any exception from
            // play is swallowed.
            int soundId = getFuncSoundId();
            if (soundId != -1)
                soundPool.play(soundId, tempVolume, tempVolume, 0, 0, 1.0f);
        } catch (Exception e) {
        }
    }

    /**
     * Slot 1 holds the function sound; returns -1 if the array is missing or shorter than two.
     */
    public int getFuncSoundId() {
        return soundIds != null && 1 < soundIds.length ?
                soundIds[1] : -1;
    }

    @Override
    public void loadSounds(Context context, boolean volumeSetter) {
        Context applicationContext = context.getApplicationContext();
        // Slots start at -1, meaning "not loaded".
        if (soundIds == null) {
            soundIds = new int[2];
            Arrays.fill(soundIds, -1);
        }
        if (soundPool == null) {
            int[] soundResIds = getSoundResIds();
            // Shared budget of 20 reloads for failed loads, spent by SoundLoadCompleteListener.
            pendingLoads = 20;

            // The stream is fixed when the pool is built; a later headset change does not move an
            // existing pool.
            if (HeadsetPlugReceiver.headsetConnected) {
                // headset connected: use the music stream
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                this.streamType = AudioManager.STREAM_MUSIC;
            } else {
                // no headset: use the ring stream
                soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
                this.streamType = AudioManager.STREAM_RING;
            }

            // Below API 8 there is no listener, so failed loads are never retried and nothing
            // plays when loading finishes.
            if (GlobalState.sdkVersion >= 8) {
                soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(this, applicationContext,
                        soundResIds, volumeSetter));
            }
            soundIds[0] = soundPool.load(applicationContext, soundResIds[0], 0);
            soundIds[1] = soundPool.load(applicationContext, soundResIds[1], 0);
        }
    }

    @Override
    public int getCurrentSoundIndex() {
        // Sound types 5 and 4 have no key sound.
        if (currentType == 5 || currentType == 4) {
            return -1;
        }
        int keyCode = TouchKeyHandler.keyState.mask;
        if (GlobalState.imeService.imeConfig.type == 50) {
            keyCode = -1;
        }
        return FeedbackFactory.getCurrentFeedback().getKeyIndex(keyCode);
    }

    protected abstract int[] getSoundResIds();
}
