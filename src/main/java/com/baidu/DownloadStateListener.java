/*
 * Task listener with two modes, chosen by the constructor. With an UpdateInfo it only records a
 * statistic on a successful finish. With an AppInstallDownloader it opens the downloaded APK or
 * queues the failed task again.
 */
package com.baidu;

import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;

class DownloadStateListener implements TaskStateListener {
	final AppInstallDownloader flow;
	final UpdateInfo info;
	
	DownloadStateListener(AppInstallDownloader app) {
		flow = app;
		info = null;
	}

	DownloadStateListener(UpdateInfo info) {
		flow = null;
		this.info = info;
	}
	
	@Override
	public void onStateChange(LinkTask task, int state) {
		if (flow == null) {
			if ((state == 3) && task.isSuccess()) {
				Statistics.getInstance().record(234);
			}
			return;
		}
		// Events with a state other than 3, or for any task other than the flow's current
		// download, are ignored.
		if (state == 3
				&& task == flow.downloadTask) {
			if (task.isSuccess()) {
				switch (flow.installType) {
				case 0:
				case 1:
				case 2:
				case 3:
					flow.openApkFile(((DownloadTask)flow.downloadTask.getWrappedTask())
							.getConfig().path);
					break;
				default:
					break;
				}
			} else {
				// Only error code 2 is queued again through TaskRegistry; other failures are
				// dropped.
				if (task.getErrorCode() == 2) {
					TaskRegistry.queueTask(flow.mContext, task);
				}
			}
		}
	}
	
}
