/*
 * Confirm button of the trim-records dialog: saves the chosen settings, which may trim records,
 * then closes the host activity.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

class SaveFinishConfirmListener implements DialogInterface.OnClickListener {
	final ClipSettingView owner;
	
	SaveFinishConfirmListener(ClipSettingView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.save();
        owner.finish();
	}

}
