/*
 * Receives download task state changes, installs the package when a task finishes successfully,
 * and forwards state, success and progress to a DownloadStateHandler for UI work. For
 * VersionedEmojiPkg items it adds pauses of up to 200 ms and an extra progress message before the
 * final state. The pauses and the install run on whichever thread calls onStateChange.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;

import com.baidu.input.network.task.LinkTask;
import com.baidu.input.network.task.TaskStateListener;
import com.baidu.input.noti.NotificationCache;

import java.util.Random;

public class EmojiDownloadCallback implements TaskStateListener {
    
    private Handler handler;
    public Object target;
    public ZipEmojiPkg item;
    public DismissCallback listener;
    public boolean isNotSpecialItem() {	
        // Returns false for VersionedEmojiPkg items, which take the pause and extra-progress paths
        // below.
        return !(item instanceof VersionedEmojiPkg);
    }
    public EmojiDownloadCallback(Object target, ZipEmojiPkg item) {
        this.handler = new DownloadStateHandler(this);
        this.target = target;
        this.item = item;
    }

    public void onStateChange(LinkTask task, int state) {
        int progress = task.getProgress();
        //wait for 200 millis if progress is 100 percent.
        if (!isNotSpecialItem() && state != 3 && progress == 100) {
            try{
                Thread current = Thread.currentThread();
                synchronized (current) {
                    current.wait(200);
                }
            } catch (InterruptedException ie) {
            }
        }
        boolean success = false;
        if (state == 3 && task.isSuccess()) {
        	if (!isNotSpecialItem()) {
				// Before the final message, such an item gets a state-2 message: progress 100 when
				// already complete, or for progress 0 a random value from 1 to 98, with a draw of
				// 0 replaced by 67.
				if (progress == 100) {
					sendStateMessage(2, false
							, progress);
					try {
						Thread current = Thread.currentThread();
						synchronized (current) {
							current.wait(200);
						}
					} catch (InterruptedException ie) {
					}
				} else if (progress == 0) {
					Random ran = new Random(System.currentTimeMillis());
					int p = ran.nextInt(99);
					sendStateMessage(2, false
							, p == 0 ? 67 : p);
					try {
						Thread current = Thread.currentThread();
						synchronized (current) {
							current.wait(200);
						}
					} catch (InterruptedException ie) {
						}
					}
			}
        	// The install result overrides the task's success flag and, on success, clears cached
        	// notifications matching 51 with the item's id and uid.
        	success = item.installPackage();
            if (success) {
            	NotificationCache.getInstance().cancelMatching(
            			51, item.id, item.uid);
            }
            task.setSuccess(success);
        }
        sendStateMessage(state, success, progress);
    }

    private void sendStateMessage(int state, boolean success, int progress) {
        // Special items post at once and others after 20 ms; the message carries what 1, arg1 the
        // state, arg2 the success flag and obj the boxed progress.
        int delay = isNotSpecialItem() ? 20 : 0;
        handler.sendMessageDelayed(
            handler.obtainMessage(1, state, success ? 1 : 0, progress), delay);
    }
}
