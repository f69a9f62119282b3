/*
 * Handles the uninstall confirm dialog. The positive button (which == -1) shows progress and runs
 * the adapter's uninstall on a new thread; any other button only dismisses the dialog.
 */
package com.baidu.input.layout.store.plugin;

import android.content.DialogInterface;

import com.baidu.input_letv.R;

class UninstallConfirmListener implements DialogInterface.OnClickListener {
	final PluginUninstallAdapter owner;

	UninstallConfirmListener (PluginUninstallAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == -1) {
			owner.showProgress(owner.mContext.getString(R.string.plugin_uninstall_doing));
			Thread uninstall = new Thread(owner);
			uninstall.start();
		} else {
			owner.uninstallDialog.dismiss();
		}
	}
}
