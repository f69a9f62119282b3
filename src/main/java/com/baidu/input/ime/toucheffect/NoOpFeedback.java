/*
 * FeedbackFactory returns this for types outside 0–3, so callers always get an object they can
 * call. Every method does nothing, and every index query returns 0.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;

final class NoOpFeedback implements TouchFeedback {
    @Override
    public void play(Context context, int soundIndex) {
    }

    @Override
    public void setVolume(Context context, float volume) {
    }

    @Override
    public void prepare(Context context, boolean volumeSetter) {
    }

    @Override
    public void setSoundType(int currentSoundType) {
    }

    @Override
    public int getKeyIndex(int keyCode) {
        return 0;
    }

    @Override
    public int getFallbackIndex(int funcSoundType) {
        return 0;
    }

    @Override
    public int getCurrentSoundIndex() {
        return 0;
    }

    @Override
    public void release() {
    }
}
