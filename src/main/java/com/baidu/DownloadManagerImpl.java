/*
 * Turns each call into a DownloadTaskManager request, building a BdDLinfo for new tasks and
 * registering the listener under the "normal" key.
 */
package com.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.download.task.DownloadTaskManager;

class DownloadManagerImpl extends DownloadManager {
	public DownloadManagerImpl(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the listener in this object and also hands it to DownloadTaskManager.
	 */
	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
		DownloadTaskManager.getInstance(this.mContext).setListener("normal", listener);
	}

	/**
	 * The returned id comes from DownloadTaskManager. An empty or null description leaves the
	 * BdDLinfo default in place, and only a POST sets postFlag to 1.
	 */
	public String addTask(
			String description,
			String gnUrl,
			String gnRef,
			boolean isPost,
			String addHead,
			String postData,
			long length)
	{
		BdDLinfo info = new BdDLinfo(gnUrl, addHead, postData, 0, length, 0,
				gnRef, 3, "normal");
		if (!TextUtils.isEmpty(description)) {
			info.description = description;
		}
		if (isPost) {
			info.postFlag = 1;
		}
		// A playlist is fetched with its segments, as a task of style "m3u8".
		if (gnUrl != null && gnUrl.contains("m3u8")) {
			info.style = "m3u8";
		}

		return DownloadTaskManager.getInstance(this.mContext).addTask(info);
	}

	public void cancel(String id) {
		DownloadTaskManager.getInstance(this.mContext).cancelTask(id);
	}

	public void pause(String id) {
		DownloadTaskManager.getInstance(this.mContext).pauseTask(id, true);
	}
}
