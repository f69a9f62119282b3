/*
 * Downloads an app APK and, if it is ready, a dictionary package, then installs the dictionary and
 * opens the APK installer. Both downloads share one notification under id 85. Their progress is
 * split 0–80 for the APK and 80–100 for the dictionary, so one bar covers both. The dictionary
 * download starts only after the APK succeeds. Whether the dictionary download fails, is
 * cancelled, or finishes installing through onComplete, the APK installer is opened.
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
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

import java.io.File;

public class ImeUpgradeFlow implements DialogInterface.OnClickListener, TaskStateListener
	, ActionListener
	, TaskCallback
{
	private NotificationTask mainTask;
	private NotificationTask dictTask;
	private DownloadConfig mainConfig;
	private DownloadConfig dictConfig;
	private Context mContext;
	private NotificationTask cancelTask;		//cancel requester
	private String title;
	
	public ImeUpgradeFlow(DownloadConfig apk, DownloadConfig bg, Context cxt, String version)
	{
		this.mainConfig = apk;
		this.dictConfig = bg;
		mContext = cxt.getApplicationContext();
		title = mContext.getString(R.string.download) + version;
	}
	
	public void start()
	{
		// A second start() while id 85 is registered does nothing.
		if(TaskRegistry.hasTask(85))
			return ;
		
		DownloadTask mainDownload = new DownloadTask().setConfig(mainConfig);
		mainTask = new NotificationTask(mainDownload);
		mainTask.setStateListener(this);

		DownloadTask dictDownload = new DownloadTask().setConfig(dictConfig);
		dictTask = new NotificationTask(dictDownload);
		dictTask.setStateListener(this);
		// The progress range is split only when a dictionary download will follow; otherwise the
		// APK download keeps its own full range.
		if(dictTask.isReady())
		{
			mainTask.setProgressRange(0, 80);
			dictTask.setProgressRange(80, 100);
		}
		mainTask.init(mContext, 85, null,title);
		mainTask.setCallback(this);
		mainTask.bindTask(85);
	}

	@Override
	public void onComplete(int intentId, int result)
	{
		if(intentId == 2){
			if(result == 1){
				NotificationCache.getInstance().ensureLoaded();
				NotificationCache.getInstance().cancelMatching(11, 0, null);
			}
			File f = new File(dictConfig.path);
			if(f.exists())
				f.delete();
			
			// The notification is set to state 3 with empty text and an empty Intent before the
			// installer opens.
			mainTask.updateNotification(3, "", new Intent(), IntentType.ACTIVITY);
			openApk();
		}
	}
	
	@Override
	public void onStateChange(LinkTask task, int state)
	{
		if(state == 3)
		{
			if(task == mainTask)
			{
				if(task.isSuccess())
				{
					// The dictionary download is skipped if another task already holds id 68, for
					// example a running DictUpgradeFlow; the APK then opens straight away.
					if(dictTask.isReady() && !TaskRegistry.hasTask(68))
					{
						mainTask.setSkipOnce(true);
						// The dictionary download reuses the APK download's notification but binds
						// under 68, the same id DictUpgradeFlow uses.
						dictTask.init(mContext, 85, mainTask.getNotification(), mContext.getString(R.string.download) + mContext.getString(R.string.ciku_biword));
						dictTask.setCallback(this);
						dictTask.bindTask(68);
					}else
						openApk();
				}else
				{
					// When the APK download fails, tapping the notification opens
					// ImeSubConfigActivity with settype 6.
					Intent i = new Intent();
					i.setClass(mContext, ImeSubConfigActivity.class);
					i.putExtra("settype", (byte) 6);
					i.putExtra("title", mContext.getString(R.string.app_name));
					((NotificationTask)task).setIntent(i, IntentType.ACTIVITY);
					if(task.getErrorCode() == 2)
					{
						TaskRegistry.queueTask(mContext, task);
					}
				}
			}else if(task == dictTask)
			{
				// Whether the dictionary download succeeds or fails, the APK is opened. On success
				// this happens later, through onComplete once the install finishes.
				dictTask.setSkipOnce(true);
				if(task.isSuccess())
				{
					DictInstallTask rt = new DictInstallTask(this, 2, 8, dictConfig.path, mContext);
					rt.start();
				}else
					openApk();
			}
		}
	}
	
	/**
	 *	open apk when completed
	 */
	private void openApk(){
		File f = new File(mainConfig.path);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW); 
		Uri uri=Uri.fromFile(f);
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		mContext.startActivity(intent);
	}

	/** called when user confirmed cancelling downloading*/
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			cancelTask.cancel();
			if(cancelTask == dictTask)	//cancelling the dictionary download still installs the app
				openApk();
		}
	}

	/**cancel request*/
	@Override
	public void onCancelRequest(NotificationTask requester, ImeUpdateHandler uiHandler)
	{
		// A requester that is neither task is still recorded, but no dialog is shown for it.
		cancelTask = requester;
		if(requester == mainTask)
			uiHandler.showConfirm(mContext.getString(R.string.installer_cancel_downloading), this);
		else if(requester == dictTask)
			uiHandler.showConfirm(mContext.getString(R.string.ime_upgraded), this);
	}
}
