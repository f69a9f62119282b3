/*
 * Ignores dialog button clicks; its onClick body is empty.
 */
package com.baidu.input.ime.keymap.emoji;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final EmojiPanel panel;

	NoOpClickListener(EmojiPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
