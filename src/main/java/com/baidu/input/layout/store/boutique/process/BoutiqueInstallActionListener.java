/*
 * Handles action 0 from the download notification. While the notification state is 1 or 2 (set by
 * the runner at start and on progress) it asks the user, through the runner's dialog, whether to
 * cancel the download. In state 3 it drops the notification and, if the finished file exists,
 * opens it in the package installer.
 */
package com.baidu.input.layout.store.boutique.process;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.baidu.TimestampHolder;
import com.baidu.CacheEntry;
import com.baidu.ResponseCache;
import com.baidu.NotificationDismissListener;
import com.baidu.NotificationHelper;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.io.File;

class BoutiqueInstallActionListener implements NotificationDismissListener {
	final BoutiqueDownloadInstallRunner runner;
	BoutiqueInstallActionListener(BoutiqueDownloadInstallRunner runner) {
		this.runner = runner;
	}
	@Override
	public void onDialogAction(int action, Context cxt, DialogInterface.OnDismissListener dialogDismissListener) {
		int state = runner.notification.getState();
		switch(action) {
		case 0 :
			if (state == 1 || state == 2) {
				String message = runner.detail.getDisplayName() + GlobalState.getContext().getString(R.string.installer_cancel_downloading);
				// The runner is the click listener, so a positive answer cancels through its
				// onClick.
				runner.showConfirmDialog(message, runner, cxt, dialogDismissListener);
			} else if(state == 3) {
				String p = null;
				File file = null;
				p = runner.detail.getFilePath();
				if(p != null) {
					file = new File(p);
				} else {
					file = new File(ResourceStrings.dirNames[100] + "apks/" + runner.detail.getPackageName() + ".apk");
				}
				NotificationHelper.getInstance().cancel(runner.notificationId);
				if(file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		// Same timestamp recording as the runner's install(), so
		    		// DownloadRunnerManager.onUpdated can count installs started from the
		    		// notification.
		    		if(runner.statusButton.getPosition() != -1) {
		    			TimestampHolder timer= new TimestampHolder();
						timer.setTimestamp(System.currentTimeMillis());
						CacheEntry cacheEntry = new CacheEntry();
						cacheEntry.value = timer;
						cacheEntry.listener = DownloadRunnerManager.getInstance();
						ResponseCache.getInstance().put(runner.detail.getPackageName(), cacheEntry);
					}
					GlobalState.getContext().startActivity(intent);
				} 
			}
			break;
			default :
				break;
		}
	}
	
}
