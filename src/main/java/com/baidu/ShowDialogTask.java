/*
 * Creates and shows an UpdateNotifyDialog's alert when run, first marking the owner shown and
 * making it the dismiss listener.
 */
package com.baidu;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable {
	
	final UpdateNotifyDialog owner;
	final AlertDialog.Builder builder;

	ShowDialogTask(UpdateNotifyDialog owner, AlertDialog.Builder builder) {
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public void run() {
		AlertDialog dialog = this.builder.create();
		this.owner.shown = true;
		dialog.setOnDismissListener(this.owner);
		dialog.show();
	}
	
}
