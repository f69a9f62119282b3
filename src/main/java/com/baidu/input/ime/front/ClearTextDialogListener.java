/*
 * Dialog click listener that clears the quick input view by setting its text to the empty string,
 * whichever button fires it.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class ClearTextDialogListener implements DialogInterface.OnClickListener {

	final QuickInputView inputView;

	ClearTextDialogListener(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		inputView.setInputText("");
	}

}
