/*
 * Handles SoundPool load completions for an AbstractSoundPoolFeedback: a failed load is issued
 * again, and a successful load of the function sound can be played at once. It shares state with
 * the feedback: the static soundIds array, and the instance's pendingLoads counter, which
 * loadSounds sets to 20 as a cap on retries for both samples together.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;
import android.media.SoundPool;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    final AbstractSoundPoolFeedback feedback;
    final Context applicationContext;
    final int[] sounds;
    final boolean volumeSetter;

    SoundLoadCompleteListener(AbstractSoundPoolFeedback feedback, Context applicationContext, int[] sounds, boolean volumeSetter) {
        this.feedback = feedback;
        this.applicationContext = applicationContext;
        this.sounds = sounds;
        this.volumeSetter = volumeSetter;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status != 0) {
            // The failed sample is found by id and loaded again from the same resource index, and
            // its slot takes the new id so later callbacks match it. Each retry uses one pending
            // load, so after 20 retries further failures are not reloaded.
            if (AbstractTouchFeedback.soundIds != null && feedback.pendingLoads > 0) { // load failed, retry
                for (int i = 0; i < AbstractTouchFeedback.soundIds.length; i++) {
                    if (AbstractTouchFeedback.soundIds[i] == sampleId) {
                        feedback.pendingLoads--;
                        AbstractTouchFeedback.soundIds[i] = soundPool.load(applicationContext, sounds[i], 0);
                        break;
                    }
                }
            }
        }

        // When volumeSetter is set, only the completion of the function sound, soundIds[1], plays
        // it, at the shared soundVolume.
        if (status == 0 && volumeSetter) {
            int soundId = feedback.getFuncSoundId();
            if (soundId != -1) {
                for (int i = 0; i < AbstractTouchFeedback.soundIds.length; i++) {
                    if (AbstractTouchFeedback.soundIds[i] == sampleId && soundId == sampleId) {
                        soundPool.play(soundId, AbstractTouchFeedback.soundVolume, AbstractTouchFeedback.soundVolume, 0, 0, 1.0f);
                        break;
                    }
                }
            }
        }
    }
}
