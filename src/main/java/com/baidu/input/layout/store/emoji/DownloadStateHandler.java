/*
 * Turns download-state messages into UI updates on the looper thread the handler was created on.
 * It refreshes the DownloadButton bound to the callback, shows a failure toast, and reports the
 * outcome through the callback's DismissCallback.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class DownloadStateHandler extends Handler {
	
	final EmojiDownloadCallback callback;
	DownloadStateHandler(EmojiDownloadCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// msg.obj carries the progress boxed as an Integer, arg1 the state and arg2 1 for success,
		// as packed by EmojiDownloadCallback.sendStateMessage.
		int progress = (Integer) msg.obj;
		int state = msg.arg1;
		DownloadButton img = callback.target instanceof DownloadButton ? (DownloadButton) callback.target : null;
		// True when the button's tag is a package with another uid, so the button now shows a
		// different item; its state and progress are then left alone.
		boolean uidDisMatch = img != null && img.getTag() != null && img.getTag() instanceof ZipEmojiPkg
						&& !callback.item.uid.equals(((ZipEmojiPkg) img.getTag()).uid);
		switch (state) {
		    // State 3 ends the download: the button becomes 1 if the refreshed status is 3, else
		    // 0, and success needs both arg2 == 1 and status 3.
		    case 3:
		        if (img != null) {
		        	callback.item.refreshStatus();
		            if (!uidDisMatch) {
		                img.setState(callback.item.status == 3 ? 1 : 0);
		            }
		        }
		        boolean success = msg.arg2 == 1;
		        if (callback.item.status != 3
						|| !success) {
					Toast.makeText(
							GlobalState.getAppContext(),
							callback.item.name
									+ GlobalState.getAppContext().getResources()
											.getString(R.string.download_fail),
							Toast.LENGTH_SHORT).show();
					if (callback.listener != null) {
						callback.listener.onDismiss(false);
					}
				} else {
					if (callback.listener != null) {
						callback.listener.onDismiss(true);
					}
				}
		        break;
		    //progress 
		    default:
		        // A progress of 100 is shown as 99; only the state-3 branch replaces the bar with
		        // a final button state.
		        if (img != null && !uidDisMatch)
		            img.setProgress(progress == 100 ? 99 : progress);
		}
	}

}
