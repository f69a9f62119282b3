/*
 * Closes the given detail dialog if it is still showing, whatever the success flag says.
 */
package com.baidu.input.layout.store.emoji;

class DismissOnCancel implements DismissCallback {

	EmojiDetailDialog dialog;
	
	DismissOnCancel(EmojiDetailDialog dialog) {
		this.dialog = dialog;
	}
	
	
	public void onDismiss(boolean isSuccess) {
	     if (dialog.isShowing()) {
	    	dialog.dismiss();
	     }
	}
}
