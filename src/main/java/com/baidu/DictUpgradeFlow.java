/*
 * Upgrades the dictionary in two network stages that share notification id 68. First a
 * HandlerLinkTask asks the server, through RequestHandler, whether a newer dictionary exists for
 * the current gram version. If the answer is "T", the returned url, md5 and size go into
 * downloadConfig and a DownloadTask is bound under 68, reusing the same notification. When that
 * download succeeds, DictInstallTask installs the file. onComplete then sets the final
 * notification text and deletes the file. pendingTask links the download stage to the install
 * result, and cancelTask links a cancel request to the dialog click.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.input.network.RequestHandler;
import com.baidu.input.network.task.ActionListener;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.network.task.DownloadTask;
import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.HandlerLinkTask;
import com.baidu.input.network.task.NotificationTask;
import com.baidu.input.network.task.NotificationTask.IntentType;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;

public class DictUpgradeFlow implements DialogInterface.OnClickListener,TaskStateListener
, ActionListener,TaskCallback
{
	private DownloadConfig downloadConfig;
	private Context mContext;
	private NotificationTask cancelTask;
	private NotificationTask pendingTask;	//the task waiting for dict install complete(result)
	private int updateType;
	
	public DictUpgradeFlow(Context cxt, int definedType)
	{
		mContext = cxt.getApplicationContext();
		updateType = definedType;
		downloadConfig = new DownloadConfig();
		// Every run downloads to the same fixed cache path, so onComplete can delete the file by
		// path alone.
		downloadConfig.path = GlobalState.sysCachePath + ResourceStrings.iptFiles[13];
	}
	
	public void start()
	{
		// Only one flow may use id 68 at a time; calling start() while a task is registered under
		// it does nothing.
		if(TaskRegistry.hasTask(68))
			return ;
		
		int gramVersion;
		// The gram version is read while holding the lock on the shared input core object, so
		// other threads using it are kept out during the read.
		synchronized (GlobalState.inputCore) {
			gramVersion = GlobalState.inputCore.PlGetGramVersion();
		}
		HandlerLinkTask task = new HandlerLinkTask();
		task.setLinkHandler(new RequestHandler(task, (byte) 67, gramVersion,
				updateType));
		NotificationTask nt = new NotificationTask(task);
		nt.setStateListener(this);
		nt.setCallback(this);
		nt.init(mContext, 68, null, mContext.getString(R.string.download) + mContext.getString(R.string.ciku_biword));
		nt.setSkipOnSuccess(true);
		nt.bindTask(68);
	}

	@Override
	public void onComplete(int intentId, int result)
	{
		// Only intent id 2, the id given to DictInstallTask, is handled, and only while a download
		// is pending. pendingTask is cleared afterward, so a repeated callback changes nothing.
		if(intentId == 2 && pendingTask != null)
		{
			String msg;
			Intent intent;
			// Result 1 means the install succeeded. Matching cached notifications are then
			// cleared, and the notification gets an empty Intent. Any other result gets a retry
			// message and an intent that restarts the update.
			if(result == 1){
				msg = mContext.getString(R.string.ciku_biword_success);
				NotificationCache.getInstance().ensureLoaded();
				NotificationCache.getInstance().cancelMatching(11, 0, null);
				intent = new Intent();
			}else
			{
				msg = mContext.getString(R.string.str_network_unavailable) + ","
						+mContext.getString(R.string.str_click_download);
				intent = IntentRouter.createUpdateIntent(mContext, updateType, -1, true);
			}
			pendingTask.updateNotification(3, msg, intent, IntentType.ACTIVITY);
			pendingTask = null;
			// The downloaded file is deleted whether the install succeeded or failed.
			File f = new File(downloadConfig.path);
			if(f.exists())
				f.delete();
		}
	}
	
	@Override
	public void onStateChange(LinkTask task, int state)
	{
		// Both the query task and the download task report to this listener, and only state 3 is
		// acted on. The wrapped task's type tells the two stages apart.
		if(state == 3){
			if(!task.isSuccess())
			{
				((NotificationTask)task).setMessage(mContext.getString(R.string.str_network_unavailable) + ","
						+mContext.getString(R.string.str_click_download));
				((NotificationTask)task).setIntent(IntentRouter.createUpdateIntent(mContext, updateType, -1, true), IntentType.ACTIVITY);
				// With error code 2, the failed task is handed to TaskRegistry.queueTask instead
				// of being dropped.
				if(task.getErrorCode() == 2)
				{
					TaskRegistry.queueTask(mContext, task);
				}
			}else
			{
				LinkTask t = ((NotificationTask)task).getWrappedTask();
				if(t instanceof HandlerLinkTask)
				{
					String[] rt = ((HandlerLinkTask)t).getResults();
					// Result layout: rt[0] is the "T" flag, rt[1] the url, rt[2] the md5, and
					// rt[3] the size. If rt[3] is not a decimal integer, Integer.valueOf throws
					// NumberFormatException.
					if("T".equals(rt[0]))
					{
						downloadConfig.url = rt[1];
						downloadConfig.md5 = rt[2];
						downloadConfig.size = Integer.valueOf(rt[3]);
						//prepare download
						NotificationTask nt = new NotificationTask(new DownloadTask().setConfig(downloadConfig));
						nt.setStateListener(this);
						nt.setCallback(this);
						//reuse the existing notification
						nt.init(mContext, 68, ((NotificationTask)task).getNotification(), mContext.getString(R.string.download) + mContext.getString(R.string.ciku_biword));
						nt.bindTask(68);
					}else
					{
						int gramVersion;
						synchronized (GlobalState.inputCore) {
							gramVersion = GlobalState.inputCore.PlGetGramVersion();
						}
						// No new dictionary: the message says whether one is already installed,
						// judged by a gram version above zero.
						String message = mContext.getString((gramVersion > 0)? R.string.ciku_biword_exist : R.string.ciku_biword_noupdate);
						((NotificationTask)task).setMessage(message);
					}
				}
				if(t instanceof DownloadTask)
				{
					// pendingTask must be set before the install runs, because onComplete ignores
					// results while it is null. Here run() is called directly, whereas
					// ImeUpgradeFlow calls start().
					pendingTask = (NotificationTask)task;
					((NotificationTask)task).setSkipOnce(true);
					//install dict
					DictInstallTask rt = new DictInstallTask(this,2, 8, downloadConfig.path, mContext);
					rt.run();
				}
			}
		}
	}

	// show confirmation dialog when user cancels pending download
	@Override
	public void onCancelRequest(NotificationTask requester, ImeUpdateHandler uiHandler) {
		// The requester is remembered so the dialog's click can cancel the right task.
		cancelTask = requester;
		uiHandler.showConfirm(mContext.getString(R.string.ciku_biword_tell) + "\n"
			+ mContext.getString(R.string.installer_cancel_downloading), this);
	}

	// cancel pending download request
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE && cancelTask != null) 
			cancelTask.cancel();
		// Cleared after any button, so a later click cannot cancel a stale requester.
		cancelTask = null;
	}
}
