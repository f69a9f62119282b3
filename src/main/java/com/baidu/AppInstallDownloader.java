/*
 * Starts or rejoins a download under task id 119, shows its progress in a notification, and later
 * hands the finished APK to the system package installer. start() looks up whatever task is
 * registered under 119, wraps it in a NotificationTask, and attaches two listeners.
 * DownloadStateListener and CancelActionListener both get this object. CancelActionListener writes
 * cancelTask and CancelClickListener later reads it, so the two listeners talk to each other
 * through this instance.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input_letv.R;

import java.io.File;

public class AppInstallDownloader {
	Context mContext;
	private DownloadConfig config;
	NotificationTask downloadTask;
	NotificationTask cancelTask;		//cancel requester
	byte installType = -1;

	public AppInstallDownloader(Context cxt, DownloadConfig conf, byte iType) {
		this.config = conf;
		installType = iType;
		// Only the application context is kept, so the downloader never holds on to the caller's
		// activity.
		if(cxt != null)
			mContext = cxt.getApplicationContext();
	}

	// start download app
	public void start() {
		// A task already under 119 is reused only if it is a DownloadTask, so a running download
		// is re-attached instead of restarted. Any other kind of task there is cancelled and
		// replaced by a fresh download built from config.
		LinkTask prev = TaskRegistry.getTask(119);
		if(prev != null && !(prev instanceof DownloadTask)) {
			prev.cancel();
			prev = null;
		}		
		LinkTask task = (prev == null) ? new DownloadTask().setConfig(config) : prev;
		
		downloadTask = new NotificationTask(task);
		downloadTask.setStateListener(new DownloadStateListener(this));
		// The default title is written into the shared config object itself, so anything else
		// reading config.title also sees the app name.
		if(config.title == null)
			config.title = mContext.getString(R.string.app_name);
		downloadTask.init(mContext, 119, null, mContext.getString(R.string.download) + config.title);
		downloadTask.setCallback(new CancelActionListener(this));
		// bindTask comes last, after init and both listeners are attached, so callbacks from the
		// bound task always find them in place.
		downloadTask.bindTask(119);
	}

	/**
	 * open installer apk when completed
	 */
	final void openApkFile(String path){
		File f = new File(path);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(f);
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
		// context rather than on an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		mContext.startActivity(intent);
	}
}
