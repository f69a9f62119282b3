/*
 * Worker thread that spins a mask over the voice popup's bitmaps[3] while a retry is pending, and
 * gives up after a time limit. Every 80 ms it rotates maskMatrix 15 degrees further about the
 * bitmap's center, checks the elapsed time and requests a redraw. On timeout it clears
 * retryPending and sends message 1 to the popup's handler. The cleared flag ends the loop on the
 * next pass.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Matrix;
import android.os.Message;

import com.baidu.input.pub.GlobalState;

class RotateThread extends Thread {
	RotateThread(VoiceInputPopup voicePopup) {
		popup = voicePopup;
	}

	@Override
	public final void run() {
		super.run();
		long startTime = System.currentTimeMillis();
		popup.maskMatrix = new Matrix();
        int degree = 0;
		do {
			if (!popup.retryPending) {
				break;
			}
			try {
                Thread.sleep(80L);
			} catch (InterruptedException e) {
			}

			if (popup.bitmaps != null) {
				synchronized (popup.bitmaps) {
					if (popup.bitmaps == null)
						continue;
					if (popup.bitmaps[3] != null) {
						popup.maskMatrix.reset();
                        popup.maskMatrix.setRotate(degree * 15,
                                popup.bitmaps[3].getWidth() >> 1,
                                popup.bitmaps[3].getHeight() >> 1);
					}
				}
			}

            // degree wraps at 24, because 24 steps of 15 degrees make a full 360-degree turn.
            if ((++degree) == 24) {
                degree = 0;
            }

			boolean timedOut = true;
			// The time limit is 30 seconds when netStat is 3, and 45 seconds otherwise.
			if (GlobalState.netStat != 3) {
				if ((double) (System.currentTimeMillis() - startTime) > 45000.0D)
					timedOut = true;
				else
					timedOut = false;
			} else if (System.currentTimeMillis() - startTime > 30000L)
				timedOut = true;
			else
				timedOut = false;
			if (timedOut) {
				popup.retryPending = false;
				Message message = new Message();
				message.what = 1;
				popup.mHandler.sendMessage(message);
			}
			popup.editor.postInvalidate();
		} while (true);
	}

	final VoiceInputPopup popup;
}
