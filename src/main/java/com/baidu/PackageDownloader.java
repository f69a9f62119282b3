/*
 * Fetches and installs an input type data package in two stages under one task id. A
 * HandlerLinkTask request returns size, url and md5, then a DownloadTask fetches the file to a
 * cache path. The constructor picks name, id and path from type: 6 gives keymapNames[6], id 136
 * and iptFiles[19], and any other value gives keymapNames[5], id 170 and iptFiles[21]. start sets
 * InputTypeManager's state for the type to true. finish sets it back to false on failure, after
 * installing, or on a confirmed cancel.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.baidu.input.ime.inputtype.InputTypeManager;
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
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.ZipLoader;
import com.baidu.input_letv.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 * Downloads and installs an input type data package
 */
public class PackageDownloader implements DialogInterface.OnClickListener,
		TaskStateListener, ActionListener {
	private DownloadConfig downloadInfo;
	String mName;
	private int taskId;
	Context mContext;
	private LinkTask cancelTask;
	private int type;
	/**
	 * DownloadToastHandler uses Handler's no-argument constructor, so the constructing thread must
	 * have a looper, and the toast runs there.
	 */
	private Handler toastHandler = new DownloadToastHandler(this);

	public PackageDownloader(Context context, int type) {
		this.mContext = context.getApplicationContext();
		this.type = type;

		downloadInfo = new DownloadConfig();
		String path = GlobalState.sysCachePath;
		if (type == 6) {
			mName = ResourceStrings.keymapNames[6];
			taskId = 136;
			path = path + ResourceStrings.iptFiles[19];
		} else {
			mName = ResourceStrings.keymapNames[5];
			taskId = 170;
			path = path + ResourceStrings.iptFiles[21];
		}

		downloadInfo.path = path;
	}

	public void start() {
		// Nothing starts while a task is registered under this id, so a second start during a
		// download is ignored.
		if (!TaskRegistry.hasTask(taskId)) {
		    HandlerLinkTask linkTask = new HandlerLinkTask();
		    linkTask.setLinkHandler(new RequestHandler(linkTask, (byte) 76, 0, type));
			NotificationTask task = new NotificationTask(linkTask);
			task.setStateListener(this);
			task.setCallback(this);
			task.init(mContext, taskId, null, mContext.getString(R.string.download) + mName);
			task.bindTask(taskId);
			InputTypeManager.getInstance().updateState(type, true);
		}
	}
	
	public void finish()
	{
		InputTypeManager.getInstance().updateState(type, false);
	}

	@Override
	public void onStateChange(LinkTask update, int state) {
		switch (state) {
		case 3:
			// On failure the notification opens the type's task intent. Only error code 2 queues
			// the task, and finish runs either way.
			if (!update.isSuccess()) {
				((NotificationTask) update).setIntent(IntentRouter
						.createTaskIntent(mContext, type),
						IntentType.ACTIVITY);
				if (update.getErrorCode() == 2)
					TaskRegistry.queueTask(mContext, update);
				
				finish();
				return;
			}

			LinkTask task = ((NotificationTask) update).getWrappedTask();
			if (task instanceof HandlerLinkTask) {
				String[] metadata = ((HandlerLinkTask) task).getResults();
				// Results here come as size, url, md5. A non-numeric size throws
				// NumberFormatException.
				downloadInfo.size = Integer.valueOf(metadata[0]);
				downloadInfo.url = metadata[1];
				downloadInfo.md5 = metadata[2];
				// The download shares the request's notification and id, and comes back to this
				// method as a DownloadTask.
				NotificationTask download = new NotificationTask(
						new DownloadTask().setConfig(downloadInfo));
				download.setStateListener(this);
				download.setCallback(this);
				download.init(mContext, taskId, ((NotificationTask) update)
						.getNotification(), mContext.getString(R.string.download)
						+ mName);
				download.bindTask(taskId);
			}

			if (task instanceof DownloadTask) {
				String orgExt = "";
				if (downloadInfo.url != null) {
					int extIndex = downloadInfo.url.lastIndexOf('.');
					if (extIndex >= 0)
						orgExt = downloadInfo.url.substring(extIndex);
				}

				int dictSuccess = 0;
				// Type 5 unpacks a zip and other types copy the file as iptFiles[19]. Only a
				// result of 1 shows the toast and reloads data under installLock, and the cache
				// file is deleted either way.
				if (type == 5) {
					dictSuccess = extractZipFiles();
				} else
					dictSuccess = copyFile(downloadInfo.path, ResourceStrings.iptFiles[19]);

				if (dictSuccess == 1) {
					toastHandler.sendEmptyMessage(0);
					synchronized (GlobalState.installLock) {
						GlobalState.reloadData(mContext);
					}
				}

				File file = new File(downloadInfo.path);
				if (file.exists())
					file.delete();
				
				finish();
			}
			break;
		}
	}

	private int extractZipFiles() {
		int result = -1;
		ZipLoader loader = new ZipLoader();
		// Reads the whole package into memory. An unreadable file or a loader that is not ready
		// returns -1. Entries iptFiles[21] and [20] are saved under sysFilePath, and result
		// becomes 1 after both saves.
		byte[] fileData = PubFileUtil.open(downloadInfo.path, false);
		if (fileData != null) {
			loader.filestream = new ByteArrayInputStream(fileData);
			if (loader.ready()) {
				String keyname = ResourceStrings.iptFiles[21];
				loader.getByName(keyname);
				PubFileUtil.save(GlobalState.sysFilePath + keyname,
						loader.filedata);
				keyname = ResourceStrings.iptFiles[20];
				loader.getByName(keyname);
				PubFileUtil.save(GlobalState.sysFilePath + keyname,
						loader.filedata);
				loader.clean();
				result = 1;
			}
		}
		return result;
	}

	private final int copyFile(String srcFile, String outPath) {
		FileInputStream input = null;
		FileOutputStream output = null;
		byte[] buffer = new byte[2048];
		int result = 0;
		try {
			input = new FileInputStream(new File(srcFile));
			// Shifting by 24 accepts only sources reporting fewer than 16,777,216 available bytes.
			// Larger ones write nothing and keep result 0.
			if ((input.available() >> 24) <= 0) {
				int readCount = 0;
				// openFileOutput writes a private app file named outPath, copied in 2048-byte
				// chunks. Any exception yields 0.
				output = mContext.openFileOutput(outPath, Context.MODE_PRIVATE);
				while ((readCount = input.read(buffer)) != -1)
					output.write(buffer, 0, readCount);
				result = 1;
			}
		} catch (Exception e) {
			result = 0;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
		}
		
		File source = new File(srcFile);
		File goal = new File(GlobalState.sysFilePath + outPath);
		// The copy is checked against the file at sysFilePath plus outPath. An empty source or
		// target, or differing lengths such as 5000 against 4096 bytes, deletes the target and
		// returns 0.
		if(source.length() == 0 || goal.length() == 0 || source.length() != goal.length()) 
		{
			goal.delete();
			result = 0;
		}
		return result;
	}

	@Override
	public void onCancelRequest(NotificationTask updater,
			ImeUpdateHandler handler) {
		// Remembers which stage asked so that a confirm cancels that one.
		cancelTask = updater;
		String message = mName + "\n"
				+ mContext.getString(R.string.installer_cancel_downloading);
		handler.showConfirm(message, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (cancelTask != null) {
				cancelTask.cancel();
			}
			finish();
		}
		// cancelTask is cleared whichever button is pressed, and only a confirm cancels and calls
		// finish.
		cancelTask = null;
	}

}
