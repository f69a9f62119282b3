/*
 * Shows a cached or on-disk bitmap in an ImageSlot; while the file is not ready, it starts one
 * download and polls through RetryHandler messages until the load succeeds. bitmapCache holds weak
 * references keyed by source path, so a collected bitmap is read from disk again.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class RetryImageLoader extends ItemViewAdapter implements INetListener {
	private HashMap<String,WeakReference<Bitmap>> bitmapCache = new HashMap<String,WeakReference<Bitmap>>();
	Handler mHandler;
	
	public RetryImageLoader(Context context) {
        super(context);
        mHandler = new RetryHandler(this);
    }

	@Override
    public void toUI(int type, String[] args) {
    }
    
    protected boolean scheduleLoad(ImageSlot slot,int retry,int timespace){
    	// Drops any pending retry for this slot, so repeated calls do not stack polling chains.
    	mHandler.removeMessages(101,slot);
    	boolean result = tryLoadBitmap(slot);
    	if(!result && slot.task.thumbnailPath != null && slot.task.sourcePath != null){
        	// flagged blocks a second download of the same task; tryLoadBitmap clears it on
        	// success.
        	if(!slot.task.flagged){
        		slot.task.flagged = true;
        		new DownloadResReq(this,(byte)34, slot.task.thumbnailPath, slot.task.sourcePath, false,true).connect();
        	}
    		mHandler.sendMessageDelayed(mHandler.obtainMessage(101,retry,timespace,slot), timespace);
    	}
    	return result;
    }
    
    boolean tryLoadBitmap(ImageSlot slot){
    	Bitmap bitmap = bitmapCache.containsKey(slot.task.sourcePath)?bitmapCache.get(slot.task.sourcePath).get():null;
		boolean loaded = bitmap != null;
		if(!loaded){
			int fileLength = (int) (slot.task.sourcePath != null?new File(slot.task.sourcePath).length():0L);
			// The file is complete when index is 0 and the file is non-empty, or when index equals
			// the file length; for example, index 2048 needs exactly 2048 bytes.
			loaded = slot.task.index == 0 && fileLength > 0 || slot.task.index > 0 && fileLength == slot.task.index;
			if(loaded){
				bitmap = BitmapFactory.decodeFile(slot.task.sourcePath);
				bitmapCache.put(slot.task.sourcePath, new WeakReference<Bitmap>(bitmap));
			}
		}
		if(loaded){
			slot.image.setImageBitmap(bitmap);
			slot.task.flagged = false;
		}
		if(slot.progressBar != null){
    		slot.progressBar.setVisibility(loaded?View.INVISIBLE:View.VISIBLE);
    	}
    	return loaded;
    }
}
