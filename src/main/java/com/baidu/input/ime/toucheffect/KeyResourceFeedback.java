/*
 * Supplies the raw sounds key_ch and key_func, in that order, as its sound resources and reports
 * type id 1.
 */
package com.baidu.input.ime.toucheffect;

import com.baidu.input_letv.R;

public class KeyResourceFeedback extends AbstractSoundPoolFeedback {
	
	final int[] soundResources = new int[] { R.raw.key_ch, R.raw.key_func };
	
	@Override
	protected int[] getSoundResIds(){
		return soundResources;
	}
	
	@Override
	public int getTypeId() {
		return 1;
	}

}
