/*
 * A preference that clears the backup on the server after the user confirms. A click sends a
 * logged-out user to login; otherwise it shows a confirm dialog. Confirming shows a progress
 * dialog and starts a BackupClearHandler, whose result arrives in toUI and is passed to
 * handleResult. Success posts message 1 to ClearHandler. A 403 result starts a relogin, and any
 * other failure shows an alert.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.BackupClearHandler;
import com.baidu.input.network.ToUiCallback;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

public class SettingsClearPref extends AbsCustPref implements ToUiCallback {
    Handler mHandler;
    PrefBackupManager cloudSync;
    String title;
    Context mContext;
    
	public SettingsClearPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mHandler = new ClearHandler(this);
		
		mContext = context;
		
		clickCode = 28;
		title = getTitle().toString();

		cloudSync = PrefBackupManager.getInstance();
	}

	@Override
	protected final void handleClick() {
		// Nothing happens while infoNames is not loaded.
		if (ResourceStrings.infoNames!=null) {
			if (!AccountManager.getInstance().isLogin()) {
				startLogin();
			} else {
				String msg = ResourceStrings.infoNames[100];
				buildAlert(title, msg, R.string.bt_confirm, R.string.bt_cancel, 0);
			}
		}
	}

    @Override
    public void onClick(DialogInterface dialog, int value) {
    	if(value == DialogInterface.BUTTON_NEGATIVE) {
    		// Cancel only stops a running request; no local entries or config files are touched
    		// here.
    		cancelTask();
    	} else {
    		if(GlobalState.settings!=null) {
    			GlobalState.settings.addCount((short) 492);
    		}
    		// The use is counted even when no PrefBackupManager instance exists, but then no
    		// request starts.
    		if (cloudSync != null) {
    			buildProgress(title, ResourceStrings.infoNames[97]);
    			linkHandler = new BackupClearHandler(this);
    			linkHandler.connect();
    		}
    	}
    }

	final void startLogin() {
		((ImeSubConfigActivity)context).loginPending = true;
		AccountManager.getInstance().startAccountLoginForResult((ImeSubConfigActivity)context, 14, null);
	}

	private void cancelTask() {
		if (linkHandler != null) {
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}

	@Override
	public void toUI(final int id, String[] info, AbsLinkHandler handler){
		int resultCode = -1;
		if (handler != null) {
			resultCode = handler.getResultCode();
		}
		// The request is cancelled first so that linkHandler is null again. A null info or any
		// first value other than "true" counts as failure.
		cancelTask();
		if(info != null && info[0].equals(String.valueOf(true))) {
			handleResult(true, resultCode);
		} else {
			handleResult(false, resultCode);
		}
	}

	/**
	 * Closes the progress dialog and deletes the config files whatever the outcome. Only a handler
	 * result code of 403 leads to relogin instead of the alert.
	 */
	private final void handleResult(boolean succeed,int resultCode) {
		closeProgress();
		if(cloudSync != null) {
			cloudSync.deleteConfigFiles();
		}
		if (succeed) {
			// Posts without clearing queued messages first, unlike the sendState helpers in the
			// sibling preferences.
			mHandler.sendEmptyMessage(1);
		} else {
			if (resultCode == 403) {
				AccountManager.getInstance().relogin(new ClearSapiCallback(this));
			} else {
				//提示框
				buildAlert(title, ResourceStrings.infoNames[104], 0, R.string.bt_confirm, 0);
			}
		}
	}
}
