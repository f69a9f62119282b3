/*
 * Downloads an app package on a background thread, shows its progress in a notification, then
 * opens the system package installer. run() picks a save directory, builds a temporary path tagged
 * with an MD5 of the URL, and skips the download when the finished file already exists.
 * startDownload() issues a DownloadResReq whose callbacks arrive in toUI(), which reports
 * progress, retries on failure, or renames the finished temp file and installs it. A run that
 * finishes or gives up removes itself from DownloadRunnerManager by package name.
 */
package com.baidu.input.layout.store.boutique.process;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.DownloadNotification;
import com.baidu.HistoryCounter;
import com.baidu.TimestampHolder;
import com.baidu.CacheEntry;
import com.baidu.ResponseCache;
import com.baidu.UsageCache;
import com.baidu.NotificationHelper;
import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.layout.store.boutique.BoutiqueStatusButton;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;

public class BoutiqueDownloadInstallRunner extends Thread implements DialogInterface.OnClickListener, INetListener{
	/** The outcome reported with each progress step. */
	public enum ErrorType {
		NO_ERROR, DOWNLOAD_ERROR
	}

	protected String packageName, downloadUrl, targetDir, targetPath, path;
	protected String saveDir;  // directory that holds the downloaded files
	/**
	 * tempMarker is appended as plain text, while tempMarkerRegex is the same text escaped for
	 * String.split, so splitting a temp path returns the finished file path in element 0 and the
	 * URL hash in element 1.
	 */
	private static String tempMarker = ".temp.", tempMarkerRegex = "\\.temp\\.";
	/**
	 * Counts download attempts; startDownload stops once it passes 5, so it stays small enough for
	 * a byte.
	 */
	private byte retryCount;
	BoutiqueDetail detail;
	protected ProcessListener listener;
	/**
	 * Percent shown to listeners and read by DownloadRunnerManager.getRunnerProgress; it reaches
	 * 100 only when the finished file is in place.
	 */
	protected int progress;
	protected DownloadResReq downloadRequest;
	DownloadNotification notification;
	int notificationId;
	private int position;
	BoutiqueStatusButton statusButton;
	public int getProgress() {
		return progress;
	}
	
	public BoutiqueDownloadInstallRunner(BoutiqueDetail detail, ProcessListener listener, BoutiqueStatusButton statusButton) {
		setDownloadInfo(detail.getPackageName(), detail.getDownloadUrl(), detail.getFilePath());
		this.detail = detail;
		this.listener = listener;
		this.retryCount = 0;
		this.statusButton = statusButton;
		// statusButton must not be null here; its position is captured once and install() later
		// uses -1 to skip recording an install timestamp.
		position = statusButton.getPosition();
	}
	
	private void setDownloadInfo(String packageName, String downloadUrl, String targetPath) {
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
		this.targetPath = targetPath;
		if(targetPath != null) {
			// Keeps the trailing slash, e.g. "/sdcard/d/app.apk" gives "/sdcard/d/"; a path with
			// no slash gives an empty string.
			this.targetDir = targetPath.substring(0, targetPath.lastIndexOf("/") + 1);
		}
	}
	
	public void setListener(ProcessListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		this.listener = null;
	}
	
	/**
	 * Stops the in-flight request and removes the notification, but leaves the manager's map
	 * alone; DownloadRunnerManager.cancelRunner removes the entry first.
	 */
	public void cancel() {
		if(downloadRequest != null) {
			downloadRequest.cancelRunnable(true);
		}
		NotificationHelper.getInstance().cancel(notificationId);
	}
	
	@Override
	public void run() {
		if (targetDir != null) {
			this.saveDir = targetDir;
		} else {
			// This fallback directory must match the fallbacks in buildTempPath and install, or
			// the installer would look for the file elsewhere.
			this.saveDir = ResourceStrings.dirNames[100] + "apks" + '/';
		}
		File file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// path must be set before needsDownload and deleteStaleFiles, since both split it.
		path = buildTempPath();
		boolean next = needsDownload();
		if(next) {
			startDownload();
		}
	}
	
	/**
	 * For targetPath "/d/app.apk" this gives "/d/app.apk.temp." followed by the URL's MD5, so a
	 * changed URL gets a different temp file instead of resuming the old one.
	 */
	private String buildTempPath() {
    	String version = "";
		if(downloadUrl != null){
			char[] chars = NetworkUtil.md5(downloadUrl);
			version = new String(chars);
		}
		String tempPath;
        if(targetPath != null) {
        	tempPath = targetPath + tempMarker + version;
        } else {
        	tempPath = ResourceStrings.dirNames[100] + "apks" + '/' + packageName + ".apk" + tempMarker + version;
        }
        return tempPath;
	}

	/**
	 * The part before the marker is the finished file; if it exists, completion is reported, the
	 * button is set to state 5, the runner deregisters and run() stops.
	 */
	private boolean needsDownload() {
		
		String[] pn = path.split(tempMarkerRegex);
		if((new File(pn[0])).exists()){
			progress = 100;
			if(listener != null) 
				listener.onProcessChanged(BoutiqueDownloadInstallRunner.ErrorType.NO_ERROR, progress, packageName, true);
			if(statusButton != null) {
				statusButton.setState(5);
			}
			removeFromManager();
			return false;
		}
		
		return true;
	}
	
	private void removeFromManager() {
		DownloadRunnerManager.getInstance().clearRunnerListener(packageName);
		DownloadRunnerManager.getInstance().removeRunner(packageName);
	}
	
    /**
     * The runner itself is passed as the click listener by BoutiqueInstallActionListener, so the
     * positive answer reaches onClick.
     */
    final void showConfirmDialog(String message,
        DialogInterface.OnClickListener listener, Context cxt, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt); //建立dialog
        builder.setTitle(cxt.getString(R.string.app_name)); //设置对话框标题
        builder.setMessage(message);
        builder.setPositiveButton(R.string.bt_yes, listener); //设置确定按钮
        builder.setNegativeButton(R.string.bt_no, listener);

        final AlertDialog dialog = builder.create(); //生成dialog
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
	
	/**
	 * Also re-entered from toUI on every failure, which is what makes it a retry loop.
	 */
	private void startDownload() {
		// retryCount starts at 0 and is raised before each attempt, so calls at counts 0 to 5
		// download (six attempts) and the seventh call reports DOWNLOAD_ERROR and deregisters.
		if(retryCount > 5) {
			if(listener != null && packageName != null) {
				listener.onProcessChanged(BoutiqueDownloadInstallRunner.ErrorType.DOWNLOAD_ERROR, progress, packageName, false);
			}
			removeFromManager();
			return;
		}
		retryCount++;
		if(notification == null) {
			notification = new DownloadNotification();
		}
		notification.setSmallIcon(R.drawable.noti);
		notification.setFileName(detail.getDisplayName());
		notification.setState(1);
		notification.setProgress(0);
		notification.setListener(new BoutiqueInstallActionListener(this));
		notificationId = NotificationHelper.getInstance().show(notification);
		// Maps the package name to the notification id so install() can cancel the notification
		// later.
		BoutiqueStatusButton.statusCodes.put(detail.getPackageName(), notificationId);
		// Runs before the request so only the temp file for the current URL survives in saveDir.
		deleteStaleFiles();
        downloadRequest = new DownloadResReq(this, (byte) 6, downloadUrl, path, false, false);
        File file = new File(path);
        // A partial temp file from an earlier attempt is kept and its last-modified time handed to
        // the request.
        if(file.exists()) {
        	downloadRequest.setLocalLastModified(file.lastModified());
        }
        downloadRequest.showDeterminate(true);
        downloadRequest.connect();
     
	}
	
	// delete persisted downloading temp files except current downloading file.
	private void deleteStaleFiles() {
		// Deletes files in saveDir whose full path starts with the finished file path and whose
		// hash part differs from the current URL's MD5.
		File downFile = new File(saveDir);
		String[] fns = downFile.list();
		if(fns == null) {
			return;
		}
		String[] pn = path.split(tempMarkerRegex);
		for(int i = 0; i < fns.length; i++) {
			String curPath = saveDir +  fns[i];
			if(curPath != null && curPath.startsWith(pn[0])) {
				String[] fn = fns[i].split(tempMarkerRegex);
				String version = "";
				if(downloadUrl != null){
    				char[] chars = NetworkUtil.md5(downloadUrl);
    				version = new String(chars);
    			}
				if(fn[1] != null && !fn[1].equals(version)) {
					File tf = new File(curPath);
					if(tf.exists()) {
						tf.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Opens the finished file in the package installer, cancels its notification, and when the
	 * button has a position stores a timestamp in ResponseCache with DownloadRunnerManager as
	 * listener, whose onUpdated then counts the install.
	 */
	private void install() {
		// Usage is recorded only for details with a nonzero rating.
		if(detail != null && detail.rating != 0) {
			UsageCache.getInstance().recordUsage(256, detail.sortOrder, detail.priority, detail.downloadCount, detail.getPackageName());
		}
		String p = null;
		File file = null;
		p = detail.getFilePath();
		if(p != null) {
			file = new File(p);
		} else {
			file = new File(ResourceStrings.dirNames[100] + "apks/" + detail.getPackageName() + ".apk");
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// startActivity is called on a context from GlobalState, and Android needs
		// FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		if(BoutiqueStatusButton.statusCodes != null && BoutiqueStatusButton.statusCodes.size() != 0) {
			Integer nti = BoutiqueStatusButton.statusCodes.get(detail.getPackageName());
			if(nti != null) {
				int noti = nti.intValue();
				NotificationHelper.getInstance().cancel(noti);
				
				BoutiqueStatusButton.statusCodes.remove(detail.getPackageName());
			}
		}
		if(position != -1) {
			TimestampHolder timer= new TimestampHolder();
			timer.setTimestamp(System.currentTimeMillis());
			CacheEntry cacheEntry = new CacheEntry();
			cacheEntry.value = timer;
			cacheEntry.listener = DownloadRunnerManager.getInstance();
			ResponseCache.getInstance().put(detail.getPackageName(), cacheEntry);
		}
		GlobalState.getContext().startActivity(intent);
		
	}

	@Override
	public void toUI(int queueType, String[] data) {
		boolean retry = false;
		if(data != null && data.length > 1){
			if (data[0].equals("true")) {
				String downloadedPath = data[1];
				File file = new File(downloadedPath);
				String[] parts = downloadedPath.split(tempMarkerRegex);
				// Strips the marker, e.g. "/d/app.apk.temp.<hash>" becomes "/d/app.apk", the path
				// that needsDownload and install look for.
				file.renameTo(new File(parts[0]));
				progress = 100;
				if(listener != null) 
					listener.onProcessChanged(BoutiqueDownloadInstallRunner.ErrorType.NO_ERROR, progress, packageName, true);
				install();
				if(statusButton.getPosition() != -1 && packageName != null) {
					HistoryCounter.getInstance().increment(50038, packageName);
				}
				removeFromManager();
				return;
			} else {
				retry = true;
			}
		} else if(data != null && data.length > 0){
			try {
				// Capped at 99 so only a completed rename reports 100.
				progress = adjustProgress(Integer.parseInt(data[0]));
				notification.setState(2);
				notification.setProgress(progress);
				NotificationHelper.getInstance().update(notificationId, notification);
				// On "-1" the partial file is deleted so the retry starts from zero.
				if("-1".equals(data[0])) {
					deleteTempFile();
					retry = true;
				} 
			} catch(Exception e) {
				// A non-numeric progress value only drops the notification; no retry follows and
				// the listener still gets the last progress.
				NotificationHelper.getInstance().cancel(notificationId);
			}
		} else {
			retry = true;
		}
		
		if(retry) { // failed: retry the download
			NotificationHelper.getInstance().cancel(notificationId);
			startDownload();
		} else if(listener != null && packageName != null) {
			listener.onProcessChanged(BoutiqueDownloadInstallRunner.ErrorType.NO_ERROR, progress, packageName, true);
		}
	}
	
	private void deleteTempFile() {
		File file = new File(buildTempPath());
		if(file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Maps 100 to 99 and leaves other values unchanged, e.g. 50 stays 50.
	 */
	private int adjustProgress(int p) {
		if(p == 100) {
			--p;
		}
		return p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE: //取消
			DownloadRunnerManager.getInstance().cancelRunner(packageName);
			statusButton.recoveryState();
			NotificationHelper.getInstance().cancel(notificationId);
			break;
			default:
				break;
		}
	}

}
