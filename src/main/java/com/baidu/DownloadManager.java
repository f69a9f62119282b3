/*
 * Declares the download operations a manager offers and keeps the context and listener for
 * implementations. getTask is shared and looks a task up in DownloadTaskManager by the id that
 * addTask returned.
 */
package com.baidu;

import android.content.Context;

import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.download.task.DownloadTaskManager;

public abstract class DownloadManager {

	public abstract void setListener(DownloadTaskListener listener);

	public abstract String addTask(String downLoadType, String url, String referer, boolean isHttpPost, String cookie
			, String postData, long fileSize);

	public abstract void cancel(String id);

	public abstract void pause(String id);

	public BdDLinfo getTask(String id) {
		return DownloadTaskManager.getInstance(null).getTaskInfo(id);
	}
	
	protected Context mContext;
	protected DownloadTaskListener listener;
}
