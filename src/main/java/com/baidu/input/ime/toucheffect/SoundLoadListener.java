/*
 * Load-complete callback for the shared pool. It finds the slot whose id matches and retries a
 * failed load from the same path. When built for volume preview, it plays slot 0 as soon as that
 * slot loads.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;
import android.media.SoundPool;

import com.baidu.input.pub.ResourceStrings;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final String[] mPaths;
	final Context mContext;
	final boolean mPlayOnLoad;
	final SoundPoolFeedback owner;
	
	SoundLoadListener(SoundPoolFeedback parent, String[] paths, Context context, boolean play){
		owner = parent;
		mPaths = paths;
		mContext = context;
		mPlayOnLoad = play;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int id, int statusCode) {
		// pendingLoads is set to 20 when the pool is built and drops by one per retry, so at most
		// 20 retries happen across all slots.
		if (statusCode != 0 && AbstractTouchFeedback.soundIds != null && owner.pendingLoads > 0) {
			for (int i = 0; i < AbstractTouchFeedback.soundIds.length; ++i) {
				if (AbstractTouchFeedback.soundIds[i] == id) {
					--owner.pendingLoads;
					String path = ResourceStrings.prependBasePath(mPaths[i], true);
					// 加载失败，重新加载
					owner.loadSound(mContext, path, i);
					break;
				}
			}
		}
		if (statusCode == 0 && mPlayOnLoad) {
			for (int i = 0; i < AbstractTouchFeedback.soundIds.length; ++i) {
				if (AbstractTouchFeedback.soundIds[i] == id && i == 0) {
					soundPool.play(id, AbstractTouchFeedback.soundVolume, AbstractTouchFeedback.soundVolume, 0, 0, 1f);
					return;
				}
			}
		}
	}
	
}
