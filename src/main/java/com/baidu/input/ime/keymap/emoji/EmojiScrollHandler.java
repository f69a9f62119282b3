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
			GlobalState.imeService.emojiView.postInvalidate();
			// skipScroll swallows one scroll or scroll-end message, clearing both flags instead of
			// scrolling.
			if (!panel.skipScroll) {
				panel.scrollTo(msg.arg1);
			} else {
				panel.skipScroll = false;
				panel.scrolling = false;
			}
			break;
		case 1:
			if (panel.flinging) {
				// Stops the fling once at least 1000 ms have passed since the last fling time.
				long cd = System.currentTimeMillis() - panel.lastFlingTime;
				if (cd >= 1000) {
					panel.stopFling();
				}
			}
			break;
		case 2:
			GlobalState.imeService.emojiView.postInvalidate();
			if (!panel.skipScroll) {
				panel.onScrollEnd();
			} else {
				panel.skipScroll = false;
				panel.scrolling = false;
			}
			break;
		}
	}
}
