/*
 * Receives state changes for an APK download started by ApkDownloader and clears the owner's
 * downloadTask when the task reports state 3 with success or state 4. Success hands the file to
 * reportDownloaded.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;

import java.io.File;

public class ApkDownloadCallback implements TaskStateListener {

	final ApkDownloader owner;
	String url;
	String path;
	String packageName;

	public ApkDownloadCallback(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChange(LinkTask task, int state) {
		if ( state == 3 && task.isSuccess() ) {
			if ( owner.downloadTask != null ) {
				// The task was started paused by ApkDownloader, so it is resumed here before the
				// reference is dropped.
				owner.downloadTask.resume();
			}

			owner.downloadTask = null;

			ApkDownloader.reportDownloaded(path, packageName);
		} else if ( state == 4 ) {
			File file = new File(path);
			if ( file.exists() ) {
				// deleteOnExit only removes the file when the VM exits, so the file stays on disk
				// until then.
				file.deleteOnExit();
			}
			owner.downloadTask = null;
		}
	}
}
