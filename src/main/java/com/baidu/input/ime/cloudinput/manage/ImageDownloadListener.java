/*
 * Links one started image download to the link handler of its reply. When the task reports state 3
 * it calls the handler's notifyResult and ignores every other state. With a null handler nothing
 * is notified.
 */
package com.baidu.input.ime.cloudinput.manage;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

class ImageDownloadListener implements TaskStateListener {
	private final CloudResultProcessor owner;
	private final CloudLinkHandler callback;

	ImageDownloadListener(CloudResultProcessor owner, CloudLinkHandler linkHandler) {
		this.owner = owner;
		this.callback = linkHandler;
	}

	@Override
	public void onStateChange(LinkTask task, int state) {
		// 状态 3 时通知结果
		if (state == 3 && callback != null) {
			callback.notifyResult();
		}
	}
}
