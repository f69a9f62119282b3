/*
 * Cancel button of the trim-records confirmation: it only dismisses the dialog, so nothing is
 * saved and the settings view stays open.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class DismissOnNegativeListener implements DialogInterface.OnClickListener {
	final ClipSettingView owner;
	
	DismissOnNegativeListener(ClipSettingView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
