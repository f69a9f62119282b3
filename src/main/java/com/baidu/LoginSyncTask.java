/*
 * Downloads synced words and imports them into the input core. execute clears expired cache and
 * starts a WordSyncHandler that writes its reply to cachePath. When the handler answers through
 * toUI, the reply header is parsed and two segments are decoded into temporary files, which are
 * imported as types 1 and 2 and then deleted. On success toUI stores the sync time under settings
 * key 2413, and shouldSync waits a week after that time. cancelRequest stops the handler, and
 * restartTask runs the task again.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

public class LoginSyncTask extends BaseTask implements INetListener {
	private Context mContext;
	private AbsLinkHandler linkHandler;
	private TaskCallback resultListener;
	private String cachePath;
	
	public LoginSyncTask(Context context, TaskCallback listener) {
		super(listener, 0);
		resultListener = listener;
		mContext = context;
		// toUI reads the server reply back from this path.
		cachePath = Global.sysCachePath + ResourceStrings.dirNames[47];
	}

	@Override
	protected void execute() {
		com.baidu.input.network.WordSyncHandler.cleanExpiredCache(mContext);
		String bduss = com.baidu.input.pub.LeAuthManager.getInstance().getEncrptBduss();
		linkHandler = new com.baidu.input.network.WordSyncHandler(this, bduss, (byte)22, cachePath);
		linkHandler.connect();
	}
	
	public void restartTask(){
		// Clearing cancelled lets toUI report to the listener again.
		cancelled = false;
		this.start();
	}
	
	public final void cancelRequest() {
		this.cancel();
		if(linkHandler != null){
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}

	@Override
	public void toUI(int state, String[] array) {
		int ret = 0;
		boolean sucess = true;
		com.baidu.input.pub.Global.cellSyncing = false;
		if(state == 22 && array != null){
			// A first element of "false" deletes the cached reply and returns at once, without
			// notifying the listener.
			if(array[0].equals("false")){
				PubFileUtil.delete(cachePath);
				return ;
			}
			byte[] data = PubFileUtil.open(cachePath, true);
			int[] params = new int[12];
			com.baidu.input.network.WordSyncHandler.parseHeader(data, params);
			// The reply is decoded only when params[0] is 1; otherwise the sync counts as failed.
			if(1 == params[0]){
				// a result of -4 is accepted like success
				sucess = (ret = com.baidu.input.network.WordSyncHandler.decodeSegment(data, params, true)) == 0
						|| -4 == ret;
				if(sucess){
					if(ret == 0){
						com.baidu.input.pub.Global.inputCore.importWords(Global.sysCachePath + ResourceStrings.dirNames[2]
						         , 1);
					}
					
					// The second segment is decoded only when the first gave 0 or -4, and its
					// result replaces ret, so it alone decides success. For example, a first
					// result of -4 and a second of 0 imports only the second segment and succeeds.
					ret = com.baidu.input.network.WordSyncHandler.decodeSegment(data, params, false);
					if(ret == 0){
						com.baidu.input.pub.Global.inputCore.importWords(Global.sysCachePath + ResourceStrings.dirNames[3]
						           , 2);
					}
				}
				sucess = (ret == 0 || -4 == ret);
				if(sucess){
					// params[9] and the current time are stored only on success, and shouldSync
					// reads that time.
					com.baidu.input.pref.UidValueStore.save(params[9]);
					com.baidu.input.pub.Global.settings.toBytes((short) 2413, 
							System.currentTimeMillis());
				}
			} else
				sucess = false;
			// Both decoded segment files are removed whether or not an import happened.
			PubFileUtil.delete(Global.sysCachePath + ResourceStrings.dirNames[2]);
			PubFileUtil.delete(Global.sysCachePath + ResourceStrings.dirNames[3]);
		}else
			sucess = false;

		if(resultListener != null && !cancelled){
			resultListener.onComplete(0, sucess ? 1 : 0);
		}
	}
	
	// true when online, logged in, enabled and the last sync is more than a week old
	public static final boolean shouldSync(final Context context){
		boolean yes = false;
		if(context != null
				&& com.baidu.input.pub.Global.netStat == 3 
				&& com.baidu.input.pub.LeAuthManager.getInstance().isLogin()){
			PrefsManager instance = PrefsManager.getInstance();
			// Key 219 defaults to true when unset. 604800000 ms is 7 × 24 × 3600 × 1000, so a sync
			// stored at time T allows another only after T plus seven days.
			yes = instance != null 
					&& instance.getBoolean(PreferenceKeys.getInstance().getKey(219), true)
					&& System.currentTimeMillis() > (604800000L + com.baidu.input.pub.Global.settings.toLong((short) 2413));
		}
		return yes;
	}
}
