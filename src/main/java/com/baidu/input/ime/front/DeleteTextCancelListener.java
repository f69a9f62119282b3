/*
 * Dialog click listener that only dismisses the dialog, leaving the quick input text as it was.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DeleteTextCancelListener implements DialogInterface.OnClickListener {

	final QuickInputView inputView;

	DeleteTextCancelListener(QuickInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
