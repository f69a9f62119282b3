package com.baidu.input.ime.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialog set up in place: titles, messages and buttons take string resources. Callers
 * attach its window to the keyboard before show.
 */
public class InputAlertDialog extends AlertDialog {

	public InputAlertDialog(Context context) {
		super(context);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getText(messageId));
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getText(textId), listener);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, getContext().getText(textId), listener);
	}
}
