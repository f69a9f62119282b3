/*
 * Deletes a chosen set of stored data files and resets related settings while the input core is
 * closed, then reopens the core and rebuilds the state built from those files. The action picks
 * the set: 1 clears every iptFiles entry outside the keep list, 3 and 4 remove a few named files,
 * and any other value removes two sysFiles and resets two preferences. The callback receives (0,
 * 0) only after the lock on Global.inputCore is released.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.layout.ciku.cell.CellManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

import java.util.ArrayList;

public final class CacheResetTask extends BaseTask {
	private Context context;
	/**
	 * Indices of iptFiles that action 1 must not delete; ensureKeepList fills it lazily with the
	 * single index 24.
	 */
	private ArrayList<Byte>	keepFiles=null;
	private int action;
	public CacheResetTask(TaskCallback callback,final Context context,final int action) {
		super(callback,0);
		this.context=context;
		this.action=action;
	}
	private void ensureKeepList(){
		if(keepFiles==null){
			keepFiles=new ArrayList<Byte>();
			keepFiles.add((byte)24);
		}
	}
	@Override
	protected final void execute() {
		synchronized(Global.inputCore){
			Global.inputCore.close();
			switch(action){
				case 1:
					ensureKeepList();
					// index is a byte so contains() boxes it to Byte and can match the Byte
					// elements of keepFiles. Because it starts at -1 and the loop tests before
					// incrementing, the body sees 0 to length-1: a length of 3 gives 0, 1 and 2.
					byte index=-1;
					while(index++<ResourceStrings.iptFiles.length-1){
						if((keepFiles==null || !keepFiles.contains(index))){
							context.deleteFile(ResourceStrings.iptFiles[index]);
						}
					}
					// These four flags are cleared and saved only when flag 2517 was set.
					if(Global.settings.getFlag(2517)){
						Global.settings.setFlag(2517, false);
						Global.settings.setFlag(2625, false);
						Global.settings.setFlag(2516, false);
						Global.settings.setFlag(2626, false);
						Global.settings.save(true);
					}
					context.deleteFile(ResourceStrings.sysFiles[0]);
					
					context.deleteFile(ResourceStrings.sysFiles[4]);
					
					if(Global.settings!=null){
						Global.settings.setFlag(2660, false);
						Global.settings.setFlag(2661, false);
						Global.settings.setFlag(2625, false);
						Global.settings.setFlag(1938, false);
					}
					break;
				case 3:
					context.deleteFile(ResourceStrings.iptFiles[6]);
					context.deleteFile(ResourceStrings.iptFiles[7]);
					context.deleteFile(ResourceStrings.dirNames[49]);
					context.deleteFile(ResourceStrings.sysFiles[4]);
					break;
				case 4:
					context.deleteFile(ResourceStrings.iptFiles[10]);
					break;
				default:
					context.deleteFile(ResourceStrings.sysFiles[2]);
					context.deleteFile(ResourceStrings.sysFiles[3]);
					Global.sysDictEnabled=false;
					PrefsManager.getInstance().putInt(PreferenceKeys.getInstance().getKey(161), -1)
						.putInt(PreferenceKeys.getInstance().getKey(162), 0)
						.apply();
					break;
			}
			
			Global.reopenCore(context);
			synchronized(Global.inputCore){
				Global.inputCore.PlCtClean();
			}
			if(action==1 && Global.wordManager!=null){
				Global.wordManager.reset();
			}
			
			if(Global.recentWords!=null){
				Global.recentWords.init(context);
			}
			
			Global.settings.save(true);
			CellManager.getInstance().clearAll();
		}
		callback.onComplete(0, 0);
	}
}
