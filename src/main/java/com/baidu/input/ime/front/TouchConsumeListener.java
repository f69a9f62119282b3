/*
 * Returning true marks each event handled, so the view's own touch handling never runs; the held
 * QuickInputView is not consulted.
 */
package com.baidu.input.ime.front;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗所有触摸事件的监听器
 * 
 */
class TouchConsumeListener implements View.OnTouchListener {
	final QuickInputView inputView;

	TouchConsumeListener(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 消耗所有触摸事件
		return true;
	}

}
