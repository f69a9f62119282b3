package com.baidu;

import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;

class DownloadStateListener implements TaskStateListener {
	final AppInstallDownloader flow;
	
	DownloadStateListener(AppInstallDownloader app) {
		flow = app;
	}
	
	@Override
	public void onStateChange(LinkTask task, int state) {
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
				if (task.getErrorCode() == 2) {
					TaskRegistry.queueTask(flow.mContext, task);
				}
			}
		}
	}
	
}
