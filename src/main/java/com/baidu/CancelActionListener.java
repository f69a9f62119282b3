/*
 * Handles a cancel request from the download notification. It stores the requesting task on the
 * shared AppInstallDownloader and asks the UI handler for a confirm dialog, whose button click
 * goes to CancelClickListener.
 */
package com.baidu;

import com.baidu.input.network.task.ActionListener;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input_letv.R;

class CancelActionListener implements ActionListener {
	final AppInstallDownloader flow;
	CancelActionListener(AppInstallDownloader app) {
		flow = app;
	}

	@Override
	public void onCancelRequest(NotificationTask requester,
			ImeUpdateHandler uiHandler) {
		flow.cancelTask = requester;
		uiHandler.showConfirm(flow.mContext.getString(R.string.installer_cancel_downloading),
				new CancelClickListener(this));
	}
}
