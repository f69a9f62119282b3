/*
 * Maps the screen's height-to-width ratio, e.g. 1920/1080 ≈ 1.78, to a screen class through the
 * shared settings.
 */
package com.baidu.input.pub;

import android.util.DisplayMetrics;

/**
 * 按屏幕比例取机型等级，表情按此等级选用图片大小。
 */
public final class ScaleHelper {

	public final int getScale(DisplayMetrics metrics) {
		return GlobalState.settings.getScreenClass((float) metrics.heightPixels / metrics.widthPixels);
	}
}
