/*
 * Cancel button of the clear-clipboard dialog: it only dismisses the dialog, so records and
 * settings stay unchanged.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnClickListener {
	final ClipSettingView owner;
	
	DismissOnCancelListener(ClipSettingView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
