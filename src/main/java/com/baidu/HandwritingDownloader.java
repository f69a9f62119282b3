/*
 * Fetches handwriting data in two stages under TaskRegistry.DEFAULT_ID. A HandlerLinkTask request
 * yields download metadata, a DownloadTask fetches the file to a fixed cache path, and a
 * DictInstallTask installs it. Both stages report to onStateChange, and the install reports to
 * onComplete, which sets a settings bit, deletes the file and requests the follow-up dialog.
 * Dialogs and view refreshes are posted to a HandwritingDownloadHandler on the main looper and
 * kept in GlobalState.dialog. A confirmed cancel stops the current stage and switches to keymap
 * option 0.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.ime.handwriting.HandWritingDownloadHint;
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
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;

/*
 *	Handwriting downloading manager
 */
public class HandwritingDownloader implements DialogInterface.OnClickListener,
		TaskStateListener, ActionListener, TaskCallback {
	private final Context mContext;
	private NotificationTask downloadTask;
	/**
	 * Set only between a successful file download and the install's onComplete, which ignores
	 * callbacks while it is null.
	 */
	private NotificationTask pendingTask;
	private DownloadConfig downloadInfo;
	/**
	 * 1 or 2 picks which dialog showDialog posts; any other value posts none.
	 */
	private final byte type;
	private Handler mHandler;
	
	/**
	 * show install dialog
	 *
	 */
	final void showInstallDialog(){
	    // Any dialog already showing is dismissed first, so GlobalState.dialog holds only this
	    // one.
	    if(GlobalState.dialog!=null&&GlobalState.dialog.isShowing())
        {
          GlobalState.dialog.dismiss();
        }
	    InputAlertDialog da = new InputAlertDialog(GlobalState.imeService.inputView.getContext());
        da.setTitle(R.string.bt_hint);
        String str = mContext.getString(R.string.hw_download_success)
        	+ mContext.getString(R.string.hw_enable); 
        da.setMessage(str);
        // Confirming switches to keymap option 2 through KeymapSwitchListener, and cancel only
        // closes.
        da.setPositiveButton(R.string.bt_confirm, new KeymapSwitchListener(this));
        da.setNegativeButton(R.string.bt_cancel, null);
        da.setCancelable(false);
        GlobalState.dialog = da;
        
        // An input method service has no activity window, so the dialog borrows the input view's
        // window token and the attached-dialog type; without them show() fails.
        Window win = GlobalState.dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.token       = GlobalState.imeService.inputView.getWindowToken();
        lp.type        = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        win.setAttributes(lp);
        
        GlobalState.dialog.show();
	}
	
	/**
	 * show enable dialog
	 *
	 */
	final void showEnableDialog(){
	    // Unlike the install dialog, this one is built on the service's application context, and
	    // its confirm opens the keyhand chooser.
	    InputAlertDialog da = new InputAlertDialog(GlobalState.imeService.getApplicationContext());
        da.setTitle(R.string.bt_hint);
        String str = mContext.getString(R.string.hw_download_success)
        + mContext.getString(R.string.open_keyhand_pref_msg);
        da.setMessage(str);
        da.setPositiveButton(R.string.bt_confirm, new PrefDialogListener(this));
        da.setNegativeButton(R.string.bt_cancel, null);
        da.setCancelable(false);
        if(GlobalState.dialog!=null&&GlobalState.dialog.isShowing())
        {
          GlobalState.dialog.dismiss();
        }
        GlobalState.dialog = da;
        
        Window win = GlobalState.dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.token       = GlobalState.imeService.inputView.getWindowToken();
        lp.type        = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        win.setAttributes(lp);
        
        GlobalState.dialog.show();
    }
	
	/**
	 * show the dialog matching the type while the input view is shown
	 * 
	 */
	public void showDialog()
	{
		switch(type)
		{
		case 1:
		    // Message 1 is posted only while the input view is shown, otherKey is 0 or more but
		    // not 2, and hardkeyState is 2, for example otherKey 1 with hardkeyState 2.
		    if(GlobalState.imeService.inputView!=null&&GlobalState.imeService.inputView.isShown())
			{
		    	byte otherKeymap = KeyMapper.getOtherKey();
		        if(otherKeymap<0||otherKeymap==2||KeyboardSettings.hardkeyState!=2)
		        {
		            return;
		        }
		        mHandler.sendEmptyMessage(1);
		    }
			break;
		case 2:
			if(GlobalState.imeService.inputView!=null&&GlobalState.imeService.inputView.isShown())
			{
				mHandler.sendEmptyMessage(3);
			}
			break;
		}
	}
	
	public void notifyStatus()
	{
        // Message 2 is posted when otherKey is 2, or else when hardkeyState is not 2. With
        // otherKey 1 and hardkeyState 2 nothing is sent.
        byte otherKeymap = KeyMapper.getOtherKey();
        if(otherKeymap>=0&&otherKeymap==2)
        {
            mHandler.sendEmptyMessage(2);
        }
        else if(KeyboardSettings.hardkeyState!=2)
        {
            mHandler.sendEmptyMessage(2);
        }
        
	}
	
	public HandwritingDownloader(Context context) {
		this(context, (byte)1);
	}

	public HandwritingDownloader(Context context, byte type) {
		this.mContext = context.getApplicationContext();
		downloadInfo = new DownloadConfig();
		downloadInfo.path = GlobalState.sysCachePath 
			+ ResourceStrings.iptFiles[24];
		this.type = type;
		
		// The main looper makes posted dialogs and view updates run on the main thread.
		mHandler = new HandwritingDownloadHandler(this, mContext.getMainLooper());
	}
	
	public void start() {
		// Does nothing while any task is registered under DEFAULT_ID, so repeated calls during a
		// download start nothing new.
		if(!TaskRegistry.hasTask(TaskRegistry.DEFAULT_ID))
		{
		    HandlerLinkTask linkTask = new HandlerLinkTask();
		    linkTask.setLinkHandler(new RequestHandler(linkTask, (byte) 89, 0, 0));
			NotificationTask task = new NotificationTask(linkTask);
			task.setStateListener(this);
			task.setCallback(this);
			task.init(mContext, TaskRegistry.DEFAULT_ID, null, mContext.getString(R.string.hw_downloading));
			downloadTask = task;
			task.startWithDelayAndLimit(TaskRegistry.DEFAULT_ID, 1, 4, mContext);
		}
	}

	@Override
	public void onComplete(int callbackType, int status) {
		if(callbackType==2&&pendingTask!=null)
		{
			String message;
			Intent intent;

			if(status == 1) {
				message = mContext.getString(R.string.ciku_biword_success);
				intent = new Intent();
				if(GlobalState.settings!=null)
				{
					short ip_status = GlobalState.settings.getShort(168);
					// OR-ing 4 sets one bit and keeps the rest, so 1 becomes 5, and save(true)
					// persists it.
					ip_status |= 4;
					GlobalState.settings.setShort(168, ip_status);
					GlobalState.settings.save(true);
				}
				notifyStatus();
				showDialog();
			} else {
				message = mContext.getString(R.string.str_network_unavailable)
						+ "," + mContext.getString(R.string.str_click_download);
				intent = IntentRouter.createUpdateCheckIntent(mContext);
			}

			// The notification is finished in both cases, pendingTask is cleared, and the
			// downloaded file is deleted whether or not the install succeeded.
			pendingTask.updateNotification(3,
					message, intent, IntentType.ACTIVITY);
			pendingTask = null;
			File file = new File(downloadInfo.path);
			if(file.exists())
				file.delete();
		}

	}
	
	@Override
	public void onStateChange(LinkTask update, int state) {
			switch (state) {
			case 3: {
				boolean success = update.isSuccess();
				LinkTask task = ((NotificationTask) update).getWrappedTask();

				if (!success) {
					// Error code 4 from the metadata request is reported as no update through
					// GlobalState.onNoUpdate(), with no tap intent. Other failures point the
					// notification at an update check.
					if(task instanceof HandlerLinkTask && update.getErrorCode() == 4) {
						((NotificationTask)update).setMessage(mContext
								.getString(R.string.ciku_biword_noupdate));
						GlobalState.onNoUpdate();
						break;
					}
					((NotificationTask) update).setMessage(mContext
							.getString(R.string.str_network_unavailable)
							+ ","
							+ mContext.getString(R.string.str_click_download));
					((NotificationTask) update).setIntent(IntentRouter
							.createUpdateCheckIntent(mContext),
							IntentType.ACTIVITY);
					// Only error code 2 hands the task to TaskRegistry.queueTask and marks the
					// handwriting hint as failed.
					if (update.getErrorCode() == 2) {
						TaskRegistry.queueTask(mContext, update);
						HandWritingDownloadHint.setErrorState();
					}
					break;
				}

				if (task instanceof HandlerLinkTask) {
					String[] metadata = ((HandlerLinkTask) task).getResults();
					// Results are read as a flag at 0, then url, md5 and size at 1 to 3, and a
					// flag other than T means no update. A non-numeric size makes Integer.valueOf
					// throw NumberFormatException.
					if ("T".equals(metadata[0])) {
						((NotificationTask) update).setSkipOnce(true);
						downloadInfo.url = metadata[1];
						downloadInfo.md5 = metadata[2];
						downloadInfo.size = Integer.valueOf(metadata[3]);

						// The download reuses the request's notification and id. downloadTask
						// moves to it so that a cancel reaches the running stage.
						NotificationTask download = new NotificationTask(
								new DownloadTask().setConfig(downloadInfo));
						download.setStateListener(this);
						download.setCallback(this);
						download.init(
								mContext,
								TaskRegistry.DEFAULT_ID, 
								((NotificationTask) update).getNotification(), 
								mContext.getString(R.string.hw_downloading));

						downloadTask = download;
						download.bindTask(TaskRegistry.DEFAULT_ID);

					} else {
						((NotificationTask) update).setMessage(mContext
								.getString(R.string.ciku_biword_noupdate));
					}
					break;
				}
				if (task instanceof DownloadTask) {
					// pendingTask is set before the install runs so that its onComplete is not
					// ignored.
					pendingTask = (NotificationTask) update;
					((NotificationTask) update).setSkipOnce(true);
					DictInstallTask insTask = new DictInstallTask(this,
							2, 9, downloadInfo.path, 
							mContext);
					insTask.run();
				}
				break;
			}
			}
	}
	
	@Override
	public void onCancelRequest(NotificationTask task, ImeUpdateHandler handler) {
		// The same confirm is shown for either stage, and onClick decides what a confirm does.
		String message = mContext.getString(R.string.hw_bin_tell) + "\n" 
			+ mContext.getString(R.string.installer_cancel_downloading);
		handler.showConfirm(message, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A confirm cancels the current stage, switches to keymap option 0 and zeroes setting
		// 1934. downloadTask is cleared whichever button is pressed.
		if(which == DialogInterface.BUTTON_POSITIVE) {
			if(downloadTask!=null) downloadTask.cancel();
			if(GlobalState.imeService !=null)
			    GlobalState.imeService.switchKeymapByOptionId((byte)0);
			if(GlobalState.settings!=null)
			{    
				GlobalState.settings.setData(1934, 0);
			}
		}
		downloadTask = null;
	}
	
}
