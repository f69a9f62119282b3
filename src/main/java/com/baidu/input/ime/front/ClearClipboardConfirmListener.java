/*
 * Confirm button of the clear-clipboard dialog in ClipSettingView: asks RecordManager to clean its
 * records, then saves the pending settings and closes the host activity.
 */
package com.baidu.input.ime.front;

import android.content.DialogInterface;

import com.baidu.input.ime.front.clipboard.RecordManager;

class ClearClipboardConfirmListener implements DialogInterface.OnClickListener {
	final ClipSettingView owner;
	
	ClearClipboardConfirmListener(ClipSettingView owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecordManager.getInstance(owner.mContext).cleanRecords();
		owner.save();
        owner.finish();
	}

}
