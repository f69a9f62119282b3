package com.baidu.input.ime.front;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ListAlertDismissListener implements DialogInterface.OnDismissListener {
	final AbsExpandableListView listView;
	final AlertDialog dialog;

	ListAlertDismissListener(AbsExpandableListView expandableListView,
			 AlertDialog dialog) {
		listView = expandableListView;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dInterface) {
		// Dismisses the stored dialog only if it is still showing, avoiding a second dismiss.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
