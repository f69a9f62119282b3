/*
 * Reacts to dialog button clicks by confirming the activity's pending confirmTarget.
 */
package com.baidu.input;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ImeUserExperienceActivity activity;

	ConfirmClickListener(ImeUserExperienceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only BUTTON1 confirms; any other button is ignored.
		if (which == DialogInterface.BUTTON1)
			activity.onConfirmed(activity.confirmTarget);
	}
}
