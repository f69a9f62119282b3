/*
 * Downloads an APK under task id 153 and shows it in a notification. A registered DownloadTask is
 * reused, and any other kind of task is cancelled first. On success the package installer opens on
 * the downloaded file. On failure the notification is pointed at ImeSubConfigActivity, and with
 * error code 2 the task is also queued again. When a callback with intent id 2 arrives, result 1
 * first writes switch-guide preferences from string resources. Any such callback then finishes the
 * notification and opens the installer.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.baidu.input.network.task.ActionListener;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.NotificationTask.IntentType;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.switchguide.SwitchGuideHelper;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

import java.io.File;

public class ResourceDownloadTask implements DialogInterface.OnClickListener, TaskStateListener
	, ActionListener
	, TaskCallback
{
	private NotificationTask downloadTask;
	private NotificationTask cancelTask;
	private Context mContext;
	private DownloadConfig config;	
	
	public ResourceDownloadTask(DownloadConfig conf, Context cxt)
	{
		config = conf;
		mContext = cxt.getApplicationContext();
	}
	
	public void start()
	{
		// Reusing a registered DownloadTask re-attaches to a download that is already running
		// instead of starting it twice.
		LinkTask prev = TaskRegistry.getTask(153);
		if(prev != null && !(prev instanceof DownloadTask))
		{
			prev.cancel();
			prev = null;
		}		
		LinkTask task = (prev == null) ? new DownloadTask().setConfig(config) : prev;
		
		downloadTask = new NotificationTask(task);
		downloadTask.setStateListener(this);
		downloadTask.init(mContext, 153, null, mContext.getString(R.string.download) + mContext.getString(R.string.app_name));
		downloadTask.setCallback(this);
		downloadTask.bindTask(153);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// cancelTask is set only in onCancelRequest, so this click is meant to follow a dialog
		// that method opened.
		if(which == DialogInterface.BUTTON_POSITIVE)
			cancelTask.cancel();
	}

	/**cancel request*/
	@Override
	public void onCancelRequest(NotificationTask requester, ImeUpdateHandler uiHandler)
	{
		cancelTask = requester;
		// Only the download this object created gets a confirm dialog; other requesters are
		// recorded but not prompted.
		if(requester == downloadTask)
			uiHandler.showConfirm(mContext.getString(R.string.installer_cancel_downloading), this);
	}
	
	@Override
	public void onStateChange(LinkTask task, int state)
	{
		// Other states, and tasks other than this object's own, are ignored.
		if(state == 3 && task == downloadTask)
		{
			if(task.isSuccess()){
				// The path comes from the wrapped task's own config. When a registered task was
				// reused, that is the config it was built with, which can differ from this.config.
				openApkFile(((DownloadTask)downloadTask.getWrappedTask()).getConfig().path);
			}else
			{
				Intent i = new Intent();
				i.setClass(mContext, ImeSubConfigActivity.class);
				i.putExtra("settype", (byte) 6);
				i.putExtra("title", mContext.getString(R.string.app_name));
				((NotificationTask)task).setIntent(i, IntentType.ACTIVITY);
				// Error code 2 re-queues the failed task through TaskRegistry.queueTask.
				if(task.getErrorCode() == 2)
				{
					TaskRegistry.queueTask(mContext, task);
				}
			}
		}
	}
	
	/**
	 * open apk when completed
	 */
	private void openApkFile(String path){
		File f = new File(path);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW); 
		Uri uri=Uri.fromFile(f);
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onComplete(int intentId, int result) {

		if(intentId == 2){
			if(result == 1){
				// Values are parsed from string resources. Boolean.parseBoolean gives true only
				// for "true", ignoring case, and Long.parseLong throws NumberFormatException on
				// any non-numeric text. commit() writes synchronously.
				SharedPreferences pref = SwitchGuideHelper.getPreferences(mContext);
				pref.edit()
				.putString("title1", mContext.getApplicationContext().getString(R.string.title1))
				.putString("text1", mContext.getApplicationContext().getString(R.string.text1))
				.putString("title2", mContext.getApplicationContext().getString(R.string.title2))
				.putString("text2", mContext.getApplicationContext().getString(R.string.text2))
				.putBoolean("switching", Boolean.parseBoolean(mContext.getApplicationContext().getString(R.string.switching)))
				.putBoolean("dload", Boolean.parseBoolean(mContext.getApplicationContext().getString(R.string.dload)))
				.putLong("period",Long.parseLong( mContext.getApplicationContext().getString(R.string.period)))
				.putLong("rperiod",Long.parseLong( mContext.getApplicationContext().getString(R.string.rperiod)))
				.putBoolean("is_now",Boolean.parseBoolean(mContext.getApplicationContext().getString(R.string.is_now)))
				.putBoolean("switchguide", Boolean.parseBoolean(mContext.getString(R.string.switchguide))).commit();
				}
			// Whatever the result, the notification is closed with empty text and an empty Intent,
			// then the installer opens.
			downloadTask.updateNotification(3, "", new Intent(), IntentType.ACTIVITY);
			openApkFile(((DownloadTask)downloadTask.getWrappedTask()).getConfig().path);
		}
	}
}
