/*
 * Runnable that, inside one batch edit, commits the text with the cursor after it and then asks
 * the editor to paste; it does nothing if either field is null.
 */
package com.baidu.input.emojis;

import android.view.inputmethod.InputConnection;

class EmojiPasteTask implements Runnable {

	private String value;
	private InputConnection ic;

	EmojiPasteTask(String value, InputConnection ic) {
		this.value = value;
		this.ic = ic;
	}

	public void run() {
		if (ic != null && value != null) {
			ic.beginBatchEdit();
			ic.commitText(value, 1);
			ic.performContextMenuAction(android.R.id.paste);
			ic.endBatchEdit();
		}
	}

}
