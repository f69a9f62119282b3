/*
 * A preference that backs up settings to the cloud through a confirm dialog and a BackupHandler
 * message queue. A click checks for an SD card and a login, then asks for confirmation; confirming
 * posts state 1 to the handler. The network layer reports back through toUI, which either posts
 * further states or ends in handleResult. The static pendingRestore flag makes the next bind post
 * state 1 after 100 ms. The summary shows the local backup date, and PrefBackupManager notifies
 * this object through onDataChanged.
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

import org.json.JSONObject;

public class SettingsBackupPref extends AbsCustPref implements ToUiCallback, DataChangeListener{
	/**
	 * Receives numeric states. Every post first clears queued messages, so at most the latest
	 * state is pending.
	 */
	protected Handler mHandler;
	PrefBackupManager cloudSync;

	String title;

	/**
	 * Both are loaded from the config files when toUI reports step 4 and reset to null for step 1.
	 */
	JSONObject androidConf;
	JSONObject pubConf;
	
	Context mContext;

	public SettingsBackupPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mHandler = new BackupHandler(this);
		
		mContext = context;
		
		clickCode = 26;
		cancelable = true;
		title = getTitle().toString();

		cloudSync = PrefBackupManager.getInstance();
		cloudSync.setListener(this);
		if(cloudSync != null) {
			refreshSummary();
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// The flag is cleared on every bind, so the delayed state is posted only once.
		if (pendingRestore) {
			sendDelayed(1, 100L);
		}
		pendingRestore = false;
	}

	@Override
	protected final void handleClick() {
		// Without an SD card the click ends with a long toast that starts with this preference's
		// title.
		if (!GlobalState.hasSDcard) {
			//弹出文字提示信息（无SD卡）
			Toast.makeText(mContext, title+mContext.getString(R.string.need_sdcard), Toast.LENGTH_LONG).show();
			return;
		}
		// Nothing happens while infoNames is not loaded. A logged-out user is sent to login
		// instead of seeing the confirm dialog.
		if (ResourceStrings.infoNames!=null) {
			if (!AccountManager.getInstance().isLogin()) {
				startLogin();
			} else {
				String msg = ResourceStrings.infoNames[98];
				buildAlert(title, msg, R.string.bt_confirm, R.string.bt_cancel, 0);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int value) {
		// The negative button aborts any running request and clears local state. Any other button
		// counts the use and posts state 1 only when backup is enabled; otherwise it shows a
		// toast.
		if(value == DialogInterface.BUTTON_NEGATIVE) {
			resetAndCancel();
		} else {
			if(GlobalState.settings!=null) {
				GlobalState.settings.addCount((short) 488);
			}
			if (PrefBackupManager.enabled) {
				sendState(1);
			} else {
				showToast(ResourceStrings.infoNames[101]);
			}
		}
	}

	final void sendState(int state) {
		// Drops all queued messages and callbacks before posting, and posts nothing when either
		// the handler or cloudSync is null.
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

	/**
	 * When logged out, the local backup file is deleted and the summary is cleared. When logged
	 * in, the summary is a prefix string plus the date, or empty when no date is returned.
	 */
	final void refreshSummary() {
		if(cloudSync != null) {
			String summary = null;
			if (AccountManager.getInstance().isLogin()) {
				summary = cloudSync.getLocalBackupDate();
			} else {
				cloudSync.deleteBackupFile();
			}
			if (summary != null) {
				setSummary(ResourceStrings.infoNames[108]+summary);
			} else {
				setSummary("");
			}
		}
	}

	final void showToast(String toast) {
		if (toast != null) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	final void startLogin() {
		((ImeSubConfigActivity)context).loginPending = true;
		AccountManager.getInstance().startAccountLoginForResult((ImeSubConfigActivity)context, 14, null);
	}

	final void cancelTask() {
		// A BackupListReq also has its downloads cancelled. linkHandler is then nulled, so a
		// second call does nothing.
		if (linkHandler != null) {
			if (linkHandler instanceof BackupListReq) {
				((BackupListReq)linkHandler).cancelAllDownloads();
			}
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}

	@Override
	public void toUI(final int id, String[] info, AbsLinkHandler handler){
		// -1 stands for "no handler", so only a handler's own code can reach the 403 relogin
		// branch.
		int resultCode = -1;
		if (handler != null) {
			resultCode = handler.getResultCode();
		}
		switch (id) {
		case 106:
			cancelTask();
			if(info != null && cloudSync != null) {
				// On success info[0] is the string "true" and info[1] picks the next step. Step 4
				// loads both config files and posts state 2. Step 1 clears them and the local
				// entries, then posts state 2. Step 2 clears the local entries and finishes as
				// success. Any other number does nothing beyond the cancelled request.
				if (info[0].equals(String.valueOf(true))) {
					switch (Integer.parseInt(info[1])) {
					case 4:
						androidConf = PrefBackupManager.readJsonFile("android.conf");
						pubConf = PrefBackupManager.readJsonFile("pub.conf");
						sendState(2);
						break;
					case 2:
						cloudSync.clearLocalEntries();
						handleResult(true, resultCode);
						break;
					case 1:
						androidConf = null;
						pubConf = null;
						cloudSync.clearLocalEntries();
						sendState(2);
						break;
					}
				} else {
					cloudSync.clearLocalEntries();
					handleResult(false, resultCode);
				}
			} else {
				handleResult(false, resultCode);
			}
			break;
		case 107:
			cancelTask();
			if(cloudSync != null){
				cloudSync.clearLocalEntries();
			}
			// Local entries are cleared whatever the outcome, and a null info counts as failure.
			if(info != null) {
				if (info[0].equals(String.valueOf(true))) {
					handleResult(true, resultCode);
				} else {
					handleResult(false, resultCode);
				}
			} else {
				handleResult(false, resultCode);
			} 
			break;
		}
	}

	/**
	 * Closes the progress dialog and deletes the config files for both outcomes. Success posts
	 * state 3. A 403 failure starts a relogin whose callback holds this preference, and any other
	 * failure shows the generic alert.
	 */
	private final void handleResult(boolean succeed,int resultCode) {
		closeProgress();
		if(cloudSync != null) {
			cloudSync.deleteConfigFiles();
		}
		if (succeed) {
			sendState(3);
		} else {
			if (resultCode == 403) {
				AccountManager.getInstance().relogin(new BackupSapiCallback(this));
			} else {
				//提示框
				buildAlert(title, ResourceStrings.infoNames[104], 0, R.string.bt_confirm, 0);
			}
		}
	}

	private final void resetAndCancel() {
		// Stops the request, drops any queued state, and removes the local entries and config
		// files.
		cancelTask();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(cloudSync != null) {
			cloudSync.clearLocalEntries();
			cloudSync.deleteConfigFiles();
		}
	}

	@Override
	public void onDataChanged() {
		// A data change posts state 0 through the same queue-clearing path.
		sendState(0);
		
	}
	
	public static boolean pendingRestore;
}
