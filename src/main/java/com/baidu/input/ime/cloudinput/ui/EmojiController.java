package com.baidu.input.ime.cloudinput.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.input.ime.cloudinput.CloudOutputService;

/**
 * Runs the cloud bar's delayed work on the main thread. 0 selects word arg1 in the bar (arg2 1
 * animates), 1 selects row arg1 in the more view, 2 shows the services in obj (arg1 1 expands),
 * 3 refreshes the bar.
 */
class EmojiController extends Handler {
	final CloudCandidatePanel panel;

	EmojiController(CloudCandidatePanel panel) {
		super(Looper.getMainLooper());
		this.panel = panel;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (panel.candView != null) {
				panel.candView.selectWord(msg.arg1, msg.arg2 == 1);
			}
			break;
		case 1:
			if (panel.moreView != null) {
				panel.moreView.setSelectedItem(msg.arg1);
			}
			break;
		case 2:
			panel.showCards((CloudOutputService[]) msg.obj, msg.arg1 == 1);
			break;
		case 3:
			panel.refreshIfChanged();
			if (panel.candView != null) {
				panel.candView.postInvalidate();
			}
			break;
		default:
			break;
		}
	}
}
