/*
 * Supplies R.raw.key_ch at index 0 and R.raw.key_func at index 1 for the base class to load, and
 * getFuncSoundId plays index 1.
 */
package com.baidu.input.ime.toucheffect;

import com.baidu.input_letv.R;

public class KeySoundFeedback extends AbstractSoundPoolFeedback {
    public KeySoundFeedback() {
    }

    @Override
    protected int[] getSoundResIds() {
        return soundResIds;
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    final int[] soundResIds = new int[]{R.raw.key_ch, R.raw.key_func};
}
