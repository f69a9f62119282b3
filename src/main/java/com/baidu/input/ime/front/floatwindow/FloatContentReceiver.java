/*
 * Relays two broadcasts to the floating note content view: a keyboard-height change realigns the
 * open list to the keyboard, and an activity-loaded signal hides the content through its config.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 浮动笔记本广播接收器，传递个浮动笔记的消息
 */
class FloatContentReceiver extends BroadcastReceiver{
	
	FloatContentReceiver(FloatContentView contentView) {
		super();
		this.contentView = contentView;
	}

	final FloatContentView contentView;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents with a null or empty action are ignored.
		if (!TextUtils.isEmpty(action)) {
			if ("com.baidu.input.action.KEYBORAD_HEIGHT_CHANGED".equals(action)) {
				// Realignment is only needed while the list is open and the view sits in the UP
				// position; otherwise the keyboard height has no effect on it.
				if (contentView.listOpened && FloatContentView.Status.UP == contentView.status) {
					// 键盘高度变化后重新对齐
					contentView.adjustToKeyboard();
				}
			} else if ("com.baidu.input.ime.front.floatwindow.action_activity_loaded".equals(action)) {
				contentView.config.hideContent();
			}
		}
	}
	
}
