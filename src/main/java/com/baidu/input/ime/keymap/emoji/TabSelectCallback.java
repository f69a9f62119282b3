package com.baidu.input.ime.keymap.emoji;

import com.baidu.input.StateCallback;

/**
 * Opens the tab once the user has answered the network notice; a dismissal leaves the board as
 * it is.
 */
class TabSelectCallback implements StateCallback {
	final EmojiKeyHandler panel;
	final int tab;

	TabSelectCallback(EmojiKeyHandler panel, int tab) {
		this.panel = panel;
		this.tab = tab;
	}

	@Override
	public void onSelected(byte selection) {
		panel.selectEmoji(tab, panel.selections[tab][0], panel.selections[tab][1], false, false);
		panel.logTab(tab);
	}

	@Override
	public void onDismissed(byte selection) {
	}
}
