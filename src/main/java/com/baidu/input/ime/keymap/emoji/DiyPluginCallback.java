package com.baidu.input.ime.keymap.emoji;

import com.baidu.input.StateCallback;
import com.baidu.input.pub.GlobalState;

/**
 * Offers the DIY plugin once the user has answered the network notice; a dismissal does nothing.
 */
class DiyPluginCallback implements StateCallback {
	final EmojiKeyHandler panel;

	DiyPluginCallback(EmojiKeyHandler panel) {
		this.panel = panel;
	}

	@Override
	public void onSelected(byte selection) {
		panel.showPluginPopup(GlobalState.imeService.inputView);
	}

	@Override
	public void onDismissed(byte selection) {
	}
}
