/*
 * Decides whether the floating window may be shown in portrait. A pending mark from
 * markFloatPending, the portrait state in GlobalState and a persisted settings flag combine in
 * canShowFloatWindow. Once that flag reads true, or disable is called, the instance stays disabled
 * and later marks are ignored.
 */
package com.baidu.input.ime.front;

import android.content.Context;

import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.pub.GlobalState;

public class FloatWindowState {
	private Context mContext;
	private boolean portraitPending = false;
	private boolean disabled = false;

	public FloatWindowState(Context context) {
		mContext = context;
	}

	public boolean canShowFloatWindow() {
		// The flag check is last, so it only runs, and may set disabled, when the other three
		// conditions hold.
		return !disabled && GlobalState.isPortrait && portraitPending
				&& !isFloatFlagSet();
	}

	/**
	 * A true read also disables this instance, so later marks stay blocked even if the flag is
	 * cleared afterwards.
	 */
	public boolean isFloatFlagSet() {
		boolean result = false;
		if (GlobalState.settings != null) {
			result = GlobalState.settings.getFlag(1940);
			if (result) {
				disabled = true;
			}
		}
		return result;
	}

	/**
	 * Persists the flag that isFloatFlagSet reads; disabled here changes only on the next read.
	 */
	public void setFloatFlag() {
		if (GlobalState.settings != null)
			GlobalState.settings.setFlag(1940, true);
	}

	public void markFloatPending() {
		// Marks only while enabled, in portrait and with the banner on; the mark stays set once
		// made.
		if (!disabled && GlobalState.isPortrait) {
			FloatWindowConfig config = FloatWindowConfig.getInstance(mContext);
			if (config.isBannerEnabled()) {
				portraitPending = true;
			}
		}
	}

	public void showFloatWindowIfNeeded() {
		FloatWindowManager manager = FloatWindowManager.getInstance(mContext);
		FloatWindowConfig config = FloatWindowConfig.getInstance(mContext);
		// 滑动开启且图标未开启时，标记待显示
		if (config.isBannerEnabled() && !config.isClipboardEnabled()) {
			// The mark goes to the manager's helper, obtained from the singleton manager for this
			// context.
			manager.getHelper().markFloatPending();
		}
	}

	public void disable() {
		disabled = true;
	}
}
