/*
 * Feedback contract: prepare loads sounds, setSoundType arms a press, play emits it and release
 * frees resources; the index methods map actions to sound slots.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;

public interface TouchFeedback {

	public abstract void play(Context context, int action);

	public abstract void setSoundType(int type);

	public abstract void release();

	public abstract int getKeyIndex(int action);

	public abstract int getFallbackIndex(int action);

	public abstract void prepare(Context context , boolean volume);

	public void setVolume(Context context, float vol);

	public int getCurrentSoundIndex();
}
