/*
 * Re-runs a RetryImageLoader bitmap load for each message 101 until it succeeds or the retry count
 * runs out.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;

class RetryHandler extends Handler {
	final RetryImageLoader owner;
	RetryHandler(RetryImageLoader owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
    	if(msg.what== 101){
    		ImageSlot slot = (ImageSlot)msg.obj;
    		int retry = msg.arg1;
    		int timespace = msg.arg2;
    		// A negative retry repeats without limit; otherwise a retry that starts at 3 allows at
    		// most two more attempts.
    		if(!owner.tryLoadBitmap(slot) && (retry < 0 || --retry > 0)){
				owner.mHandler.sendMessageDelayed(owner.mHandler.obtainMessage(101, retry, timespace, slot), timespace);
    		}
    	}
    };
}
