/*
 * Closes the held detail dialog if it is still showing and ignores the success flag.
 */
package com.baidu.input.layout.store.emoji;

class DismissOnError implements DismissCallback {

	EmojiDetailDialog dialog;
	
	DismissOnError(EmojiDetailDialog dialog) {
		this.dialog = dialog;
	}

	public void onDismiss(boolean isSuccess) {
	    if (dialog.isShowing()) {
	        dialog.dismiss();
	    }
	}
}
