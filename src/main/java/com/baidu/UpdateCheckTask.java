/*
 * Sends a backup-list request and handles its state-106 reply. Depending on the reply it deletes
 * local backup config files and may also clear local entries. The listener gets flag 1 only for
 * result code 4. abort cancels and releases the request, and restartTask runs it again. The
 * remaining methods wrap PrefBackupManager calls.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.AbsLinkHandler;

public class UpdateCheckTask extends BaseTask implements com.baidu.input.network.ToUiCallback {

	private Context mContext;
	private AbsLinkHandler linkHandler;
	private com.baidu.input.pref.PrefBackupManager prefs;
	private TaskCallback resultListener;
	
	public UpdateCheckTask(Context context, TaskCallback listener) {
		super(listener, 0);
		this.mContext = context;
		prefs = com.baidu.input.pref.PrefBackupManager.getInstance();
		resultListener = listener;
	}

	@Override
	protected void execute() {
		try{
			// A failure here is printed and reported to the callback with flag 0.
			linkHandler = new com.baidu.input.network.BackupListReq(mContext, this, (byte)1);
			linkHandler.connect();
		}catch(Exception e){
			e.printStackTrace();
			if(resultListener != null && !cancelled){
				resultListener.onComplete(0, 0);
			}
		}
	}
	
	public final void abort(){
		this.cancel();
		releaseLink();
	}
	
	public void restartTask(){
		cancelled = false;
		this.start();
	}
	
	private void releaseLink(){
		if(linkHandler != null){
			if(linkHandler instanceof com.baidu.input.network.BackupListReq){
				((com.baidu.input.network.BackupListReq)linkHandler).cancelAllDownloads();
			}
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}
	
	@Override
	public void toUI(int state, String[] array, AbsLinkHandler handler) {
		int flag = 0;
		// Any state other than 106 leaves flag 0 and only reports to the listener.
		if (state == 106) {
			releaseLink();
			// A null array deletes config files but keeps local entries. A reply not starting with
			// "true" deletes the files and clears entries, codes 1 and 2 do the same, and code 4
			// leaves them untouched.
			if (array == null || prefs == null) {
				applyResult(false);
			} else {
				if (!array[0].equals("true")){
					applyResult(true);
				} else {
					int result = Integer.parseInt(array[1]);
					// only result code 4 reports success
					switch (result) {
						case 1:
							applyResult(true);
							break;
							
						case 2:
							applyResult(true);
							break;
							
						case 4:
							flag = 1;
							break;
							
						default:
							flag = 0;
							break;
					}
				}
			}
		}		
		if(resultListener != null && !cancelled){
			resultListener.onComplete(0, flag);
		}
	}
	
	public final void applyResult(boolean isRestore) {
		if(prefs != null) {
			prefs.deleteConfigFiles();
			if(isRestore)
				prefs.clearLocalEntries();
		}
	}

	public final boolean checkLogin() {
		// The config files are deleted after restoring, whatever restoreSettings returned.
		boolean result = prefs.restoreSettings(mContext);
		prefs.deleteConfigFiles();
		return result;
	}
	
	public final String getSessionToken() {
		// Returns null when no PrefBackupManager instance was available at construction.
		return prefs != null ? prefs.getRemoteBackupDate() : null;
	}
}
