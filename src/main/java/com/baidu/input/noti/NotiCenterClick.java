/*
 * Click of action DETAIL that opens the notification center for the key of the notification it was
 * set up from, when the base handling returns false.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONObject;

public final class NotiCenterClick extends AbsNotiClick {
	private int key;

	public NotiCenterClick() {
		super(NotiClickAction.DETAIL);
	}

	@Override
	public boolean reportAction(int channel) {
		boolean ret = super.reportAction(channel);
		if (!ret) {
			ret = IntentRouter.openNotiCenter(GlobalState.getContext(), key);
		}
		return ret;
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		// A null notification leaves key unchanged, which is 0 on a new click.
		if (notification != null) {
			key = notification.key;
		}
	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (notification != null) {
			key = notification.key;
		}
	}
}
