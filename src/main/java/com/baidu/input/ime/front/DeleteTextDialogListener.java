/*
 * Dialog click listener that removes the range from start up to end from the quick input text and
 * puts the cursor at start.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DeleteTextDialogListener implements DialogInterface.OnClickListener {

	final QuickInputView inputView;
	final int start, end;

	DeleteTextDialogListener(QuickInputView inputView, int start, int end) {
		this.inputView = inputView;
		this.start = start;
		this.end = end;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = inputView.getInputText();
		// Example: "abcdef" with start 1 and end 3 gives "a" + "def" = "adef"; start must not
		// exceed end and both must lie within the text, or substring throws.
		String nText = text.substring(0, start) + text.substring(end);
		inputView.setInputText(nText);
		inputView.setInputCursor(start);
	}

}
