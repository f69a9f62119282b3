/*
 * Cancels the task that CancelActionListener stored, but only when the dialog's positive button
 * (-1, DialogInterface.BUTTON_POSITIVE) is clicked; any other button does nothing.
 */
package com.baidu;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final CancelActionListener action;
	
	CancelClickListener(CancelActionListener act) {
		action = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == -1 && action.flow.cancelTask != null)
			action.flow.cancelTask.cancel();
	}
}
