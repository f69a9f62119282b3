/*
 * Dismisses the dialog on cancel; the emoji panel passed in is only stored.
 */
package com.baidu.input.ime.keymap.emoji;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final EmojiPanel panel;

	DismissOnCancelListener(EmojiPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
