/*
 * Downloads an IME apk and, when a second config is ready, a dictionary after it, then opens the
 * system package installer on the apk. The constructor sends the apk download to a buffer path and
 * keeps the original path as the install target. onStateChange chains the stages: main download,
 * then dictionary download under id 68, then DictInstallTask, whose type 2 callback in onComplete
 * deletes the dictionary and installs. A failed or cancelled dictionary stage still installs the
 * apk.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.input.network.task.ActionListener;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.NotificationTask.IntentType;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * support for download IME and Dictionary
 */
public class AutoDownloadManager implements DialogInterface.OnClickListener,
		TaskStateListener, ActionListener, TaskCallback {
	private NotificationTask mainTask;
	private NotificationTask patchTask;
	private NotificationTask currentTask;
	private Context mContext;
	private DownloadConfig mainRequest;
	private DownloadConfig secondRequest;
	/**target path the downloaded apk is copied to before installing*/
	private String tempPath;

	/**
	 * constructor
	 * @param mainRequest the config for download IME
	 * @param secondRequest the config for download Dictionary
	 * @param context context
	 */
	public AutoDownloadManager(DownloadConfig mainRequest, 
			DownloadConfig secondRequest, Context context) {
		super();
		this.mainRequest = mainRequest;
		tempPath = mainRequest.path;
		// The caller's config is changed in place: /x/ime.apk becomes /x/ime.apk_autodown_buffer,
		// so the download lands in the buffer and installApk copies it back to /x/ime.apk.
		mainRequest.path = mainRequest.path + "_autodown_buffer";
		this.secondRequest = secondRequest;
		mContext = context.getApplicationContext();
	}

	/**
	 * start IME download task
	 */
	public void start() {
		// An existing task under id 51 is reused only if it is a DownloadTask, and then its own
		// config, not mainRequest, decides the path installApk reads through getWrappedTask(). Any
		// other kind is cancelled and replaced.
		LinkTask task = TaskRegistry.getTask(51);
		if(task!=null&&!(task instanceof DownloadTask))
		{
			task.cancel();
			task = null;
		}
		
		mainTask = new NotificationTask(task==null ? 
				new DownloadTask().setConfig(mainRequest) : task);
		mainTask.setStateListener(this);

		patchTask = new NotificationTask(new DownloadTask().setConfig(secondRequest));
		patchTask.setStateListener(this);

		// The 0-80 and 80-100 progress split applies only when the dictionary stage can run.
		if (patchTask.isReady()) {
			mainTask.setProgressRange(0, 80);
			patchTask.setProgressRange(80, 100);
		}

		// The main task starts with no notification, and the dictionary stage later reuses this
		// one.
		mainTask.init(mContext, 51, 
				null, mContext.getString(R.string.download) + mContext.getString(R.string.app_name));

		mainTask.setCallback(this);
		mainTask.bindTask(51);
	}
	
	@Override
	public void onComplete(int callbackType, int status) {
		// Only type 2, the value DictInstallTask is built with below, is handled. Whatever the
		// status, the dictionary file is deleted and the apk installed.
		if (callbackType == 2) {
			if(status == 1){
				NotificationCache.getInstance().ensureLoaded();
				NotificationCache.getInstance().cancelMatching(
						11, 0, null);
			}
			File file = new File(secondRequest.path);
			if(file.exists())
			{
				file.delete();
			}
			mainTask.updateNotification(3, 
					"", new Intent(), IntentType.ACTIVITY);
			installApk(((DownloadTask) mainTask.getWrappedTask()).getConfig().path);
		}
	}
	
	@Override
	public void onStateChange(LinkTask update, int state) {
			switch (state) {
			case 3:
				// update is compared by identity with the two stages. A failed main download
				// points its notification at ImeSubConfigActivity and stops, and only error code 2
				// queues it.
				if (update == mainTask) {
					if (!update.isSuccess()) {
						Intent intent = new Intent();
						intent.setClass(mContext, ImeSubConfigActivity.class);
						intent.putExtra("settype", (byte) 6);
						intent.putExtra("title",
								mContext.getString(R.string.app_name));
						((NotificationTask)update).setIntent(intent, IntentType.ACTIVITY);
						if (update.getErrorCode() == 2)
							TaskRegistry.queueTask(mContext, update);
						return;
					} 
					// The dictionary stage starts only if its config is ready and nothing is
					// registered under id 68; otherwise the apk installs at once.
					if(patchTask.isReady() && !TaskRegistry.hasTask(68))
					{
						mainTask.setSkipOnce(true);
						patchTask.init(mContext, 51, 
								mainTask.getNotification(),
								mContext.getString(R.string.download) 
								+ mContext.getString(R.string.ciku_biword));
						patchTask.setCallback(this);
						patchTask.bindTask(68);
					}
					else
					{
						installApk(((DownloadTask) mainTask.getWrappedTask()).getConfig().path);
					}
				}
				else if (update == patchTask) {
					patchTask.setSkipOnce(true);
					// A successful dictionary download leaves the apk install to onComplete, after
					// DictInstallTask reports back.
					if(update.isSuccess()){
						DictInstallTask dit = new DictInstallTask(this, 
								2, 
								8, 
								secondRequest.path, 
								mContext);
						dit.start();
					}
					else
					{
						//if the download failed, install the first apk
						installApk(((DownloadTask) mainTask.getWrappedTask()).getConfig().path);
					}
				}
				break;
			}
	}
	
	/**
	 * install the downloaded apk
	 * @param path
	 */
	private void installApk(String path) {
		// Returns silently once the buffer file is gone. Because the buffer is deleted after
		// copying, a repeated call installs nothing. The old target is removed first so the copy
		// starts fresh.
		File file = new File(path);
		if (!file.exists())
			return;
		
		File tempFile = new File(tempPath);
		if(tempFile.exists())
			tempFile.delete();
		
		UpdateNotiHelper.copyFile(file, tempFile, mContext);
		file.delete();
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(tempFile),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext is the application context, which cannot start an
		// activity without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			// currentTask is whichever stage last raised onCancelRequest. Cancelling the
			// dictionary stage still installs the already downloaded apk.
			currentTask.cancel();
			if(currentTask == patchTask){
				installApk(((DownloadTask) mainTask.getWrappedTask()).getConfig().path);
			}
		}
			
	}

	@Override
	public void onCancelRequest(NotificationTask updater,
			ImeUpdateHandler handler) {
		currentTask = updater;
		if (updater == mainTask) {
			String message = mContext
					.getString(R.string.installer_cancel_downloading);
			handler.showConfirm(message, this);
		} else if (updater == patchTask) {
			String message = mContext
					.getString(R.string.ime_upgraded);
			handler.showConfirm(message, this);
		}
		
	}
}
