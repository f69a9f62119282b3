/*
 * Runs the emoji panel's timed work on the main thread. Message 0 repaints and continues a scroll
 * to arg1, message 2 repaints and steps a fling, and message 1 checks for a long press. A pending
 * stopRequested ends either animation, clearing that flag and isAnimating instead of taking
 * another step.
 */
package com.baidu.input.ime.keymap.emoji;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.GlobalState;

class EmojiScrollHandler extends Handler {
	final EmojiPanel panel;

	EmojiScrollHandler(EmojiPanel emojiPanel) {
		super();
		this.panel = emojiPanel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			GlobalState.imeService.inputView.postInvalidate();
			// Scroll and fling steps are expected to post the next message themselves; skipping
			// them is what ends the loop.
			if (!panel.stopRequested) {
				panel.scrollTo(msg.arg1);
			} else {
				panel.stopRequested = false;
				panel.isAnimating = false;
			}
			break;
		case 1:
			if (panel.isTouching) {
				// A press held for 1000 ms since its last touch event opens the delete dialog.
				long cd = System.currentTimeMillis() - panel.lastTouchMillis;
				if (cd >= 1000) {
					panel.showDeleteDialog();
				}
			}
			break;
		case 2:
			GlobalState.imeService.inputView.postInvalidate();
			if (!panel.stopRequested) {
				panel.stepFling();
			} else {
				panel.stopRequested = false;
				panel.isAnimating = false;
			}
			break;
		}
	}
}
