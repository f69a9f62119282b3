/*
 * Reports the life of a download task to its owner: each state change carries the url, sizes, full
 * path and the caller's extra text, failures and pauses add a reason, success adds a time, and
 * onRefresh hands over a whole task list.
 */
package com.baidu;

import com.baidu.browser.download.task.BdDLinfo;

import java.util.List;

/**
 * Callbacks for "normal" download tasks, registered through DownloadManager.setListener. onFail
 * carries no received size, and onStart receives it boxed.
 */
public abstract interface DownloadTaskListener {
	public abstract void onStart(String url, long totalSize,
			Long recvSize, String fullPath, String extra);

	public abstract void onPause(String url, long totalSize,
			long recvSize, String fullPath, String extra,
			String reason);

	public abstract void onCancel(String url, long totalSize,
			long recvSize, String fullPath, String extra);

	public abstract void onFail(String url, long totalSize,
			String fullPath, String extra, String reason);

	public abstract void onSuccess(String url, long totalSize, 
			long recvSize, String fullPath,
			String extra, long time);

	/**
	 * Progress reports carry no path or extra text, so the url is the only way to match them to a
	 * task.
	 */
	public abstract void onReceive(String url, long totalSize, 
			long recvSize, long speed);

	public abstract void onRefresh(List<BdDLinfo> list);
}
