/*
 * Drives a cell download and mirrors its progress in the row's download button. startDownload
 * either cancels a running file task or sets a cache path and starts one with this object as
 * listener; onStateChange turns task states into messages, and handleMessage, on this Handler's
 * looper, updates the DownloadButton linked through CellItem.boundView and the CellItemView tagged
 * on it. Message 103 carries progress, 101 marks an installed cell and 102 a failed or cancelled
 * one.
 */
package com.baidu.input.layout.ciku.cell;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

class CellHandler extends Handler implements TaskStateListener {

	@Override
	public void handleMessage(Message msg) {
		CellItem cell = (CellItem) msg.obj;
		// boundView is set by CellItemView.bindEvents; a cell whose row was never bound has none,
		// and its messages are dropped.
		DownloadButton button = (DownloadButton) cell.boundView;
		if (button != null) {
			CellItemView info = (CellItemView) button
					.getTag(R.id.tag_info);
			switch (msg.what) {
			case 103:
				button.setState(2);
				info.setState(2);
				button.setProgress(msg.arg1);
				break;

			case 102:
				button.setState(0);
				info.setState(0);
				break;

			case 101:
				button.setState(1);
				info.setState(1);
				NotificationCache.getInstance().ensureLoaded();
				NotificationCache.getInstance().cancelMatching(9, 0, String.valueOf(cell.id));
				NotificationCache.getInstance().cancelMatching(17, 0, String.valueOf(cell.id));
				if (info != null && info.getRelatedCell() != null && GlobalState.settings != null) {
					if (info.getRelatedCell().url.equals(ImeCellManActivity.searchEntryCell.url)) {
						GlobalState.settings.addCount((short) 616);
					} else if (info.getRelatedCell().url.equals(ImeCellManActivity.cikuEntryCell.url)) {
						GlobalState.settings.addCount((short) 620);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onStateChange(LinkTask task, int state) {
		CellItem cellItem = (CellItem) task.getTag();
		Message msg = null;
		if (cellItem != null) {
			switch (state) {
			case 2:
				msg = obtainMessage(103, task.getProgress(),
						0, cellItem);
				break;

			case 3:
				// A finished task counts as a success only if isDownloaded also installs the file
				// and finds the cell installed.
				task.setSuccess(task.isSuccess() && cellItem.isDownloaded());
				msg = obtainMessage(task.isSuccess() ? 101
						: 102, cellItem);
				break;

			default:
				break;
			}
			if (msg != null) {
				sendMessage(msg);
			}
		}
	}

	public void startDownload(CellItem ci) {
		if (ci == null)
			return;
		// a running file task means this click cancels the download
		if (ci.findTask((byte) 3) != null) {
			// With the cell as token this drops queued messages whose obj is this cell, so a late
			// progress update cannot overwrite the final state sent next.
			removeCallbacksAndMessages(ci);
			ci.cancelTask((byte) 3);
			sendMessage(obtainMessage(ci.status == 3 ? 101
					: 102, ci));
		} else {
			// The button shows progress 0 at once, before the task exists; path is set before
			// createTask because isDownloaded reads it when the task finishes.
			sendMessage(obtainMessage(103, 0, 0, ci));
			ci.path = GlobalState.sysCachePath
					+ new String(NetworkUtil.md5(ci.url))
					+ ResourceStrings.extNames[8];
			ci.createTask((byte) 3, this);
		}
	}

}
