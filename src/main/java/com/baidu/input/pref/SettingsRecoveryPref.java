/*
 * A preference that restores settings from the cloud backup. A click checks for an SD card and a
 * login, then asks for confirmation; confirming posts state 1 to a RecoveryHandler when backup is
 * enabled. Network results come back through toUI with id 106, which posts state 2 or 4 or
 * finishes through handleResult. The static pendingRecovery flag makes the next bind post state 1
 * after 100 ms, and only once, because every bind clears it.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.BackupListReq;
import com.baidu.input.network.ToUiCallback;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

public class SettingsRecoveryPref extends AbsCustPref implements ToUiCallback {
    protected Handler mHandler;
    PrefBackupManager cloudSync;

    Context mContext;
    
	String title;

	public SettingsRecoveryPref(Context context, AttributeSet attrs) {
		super(context, attrs);

		// All state changes go through this handler; sendState and sendDelayed clear its queue
		// before each post.
		mHandler = new RecoveryHandler(this); 
		
		mContext = context;
		
		clickCode = 27;
		cancelable = true;
		title = getTitle().toString();

		cloudSync = PrefBackupManager.getInstance();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (pendingRecovery) {
			sendDelayed(1, 100L);
		}
		pendingRecovery = false;
	}

	@Override
	protected final void handleClick() {
		// Without an SD card the click ends with a long toast and no dialog.
		if (!GlobalState.hasSDcard) {
			//弹出文字提示信息（无SD卡）
			Toast.makeText(mContext, title+mContext.getString(R.string.need_sdcard), Toast.LENGTH_LONG).show();
			return;
		}
		// Nothing happens while infoNames is not loaded. Logged-out users go to login with request
		// code 14.
		if (ResourceStrings.infoNames!=null) {
			if (!AccountManager.getInstance().isLogin()) {
				startLogin();
			} else {
				String msg = ResourceStrings.infoNames[99];
				buildAlert(title, msg, R.string.bt_confirm, R.string.bt_cancel, 0);
			}
		}
	}

	/**
	 * Replaces any queued message with the new state. Does nothing if the handler or cloudSync is
	 * null.
	 */
	final void sendState(int state) {
		if (mHandler != null && cloudSync != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(state);
		}
	}

	private void sendDelayed(int state, long delay) {
		if (mHandler != null && cloudSync != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(state, delay);
		}
	}

	final void startLogin() {
		((ImeSubConfigActivity)context).loginPending = true;
		AccountManager.getInstance().startAccountLoginForResult((ImeSubConfigActivity)context, 14, null);
	}

	private void cancelTask() {
		// A BackupListReq also has its downloads cancelled. Nulling linkHandler makes repeated
		// calls harmless.
		if (linkHandler != null) {
			if (linkHandler instanceof BackupListReq) {
				((BackupListReq)linkHandler).cancelAllDownloads();
			}
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}

    @Override
    public void onClick(DialogInterface dialog, int value) {
    	// The negative button cancels the request and removes queued states, local entries and
    	// config files. Other buttons count the use and post state 1 when backup is enabled;
    	// otherwise they show a toast.
    	if(value == DialogInterface.BUTTON_NEGATIVE) {
    		resetAndCancel();
    	} else {
    		if(GlobalState.settings!=null) {
    			GlobalState.settings.addCount((short) 490);
    		}
    		if (PrefBackupManager.enabled) {
    			sendState(1);
    		} else {
    			showToast(ResourceStrings.infoNames[102]);
    		}
    	}
    }

	@Override
	public void toUI(final int id, String[] info, AbsLinkHandler handler){
		int resultCode = -1;
		if (handler != null) {
			resultCode = handler.getResultCode();
		}
		// Only id 106 is handled; any other id leaves the request running.
		if (id == 106) {
			cancelTask();
			if(info != null && cloudSync != null) {
				// On success info[1] picks the step. Step 4 posts state 2. Step 2 clears the local
				// entries and finishes as success. Step 1 removes the config files and entries,
				// closes the progress dialog and posts state 4 without an alert. Other numbers do
				// nothing further.
				if (info[0].equals(String.valueOf(true))) {
					switch (Integer.parseInt(info[1])) {
					case 4:
						sendState(2);

						break;
					case 2:
						cloudSync.clearLocalEntries();
						handleResult(true, resultCode);
						break;
					case 1:
						cloudSync.deleteConfigFiles();
						cloudSync.clearLocalEntries();
						closeProgress();
						sendState(4);
						break;
					}
				} else {
					// A result other than "true" clears the local entries and is reported as
					// failure.
					cloudSync.clearLocalEntries();
					handleResult(false, resultCode);
				}
			} else {
				handleResult(false, resultCode);
			}
		}
	}

	/**
	 * Shared ending for success and failure: the progress dialog is closed and the config files
	 * deleted first. Success posts state 3, a 403 triggers relogin, and anything else shows the
	 * alert.
	 */
	final void handleResult(boolean succeed,int resultCode) {
		closeProgress();
		if(cloudSync != null) {
			cloudSync.deleteConfigFiles();
		}
		if (succeed) {
			sendState(3);
		} else {
			if (resultCode == 403) {
				AccountManager.getInstance().relogin(new RecoverySapiCallback(this));
			} else {
				//提示框
				buildAlert(title, ResourceStrings.infoNames[104], 0, R.string.bt_confirm, 0);
			}
		}
	}

	final void showToast(String toast) {
		if (toast != null) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	private final void resetAndCancel() {
		cancelTask();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(cloudSync != null) {
			cloudSync.clearLocalEntries();
			cloudSync.deleteConfigFiles();
		}
	}

	/**
	 * Set elsewhere to make the next onBindView post state 1; it is read and cleared there.
	 */
	public static boolean pendingRecovery; 
}
