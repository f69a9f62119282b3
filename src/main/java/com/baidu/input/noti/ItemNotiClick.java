/*
 * Click that opens the item detail page for the emoji id of an EmojiNotification when the base
 * handling returns false. Both setup methods copy the id. Any other notification type leaves resId
 * unchanged, which is 0 on a new click, and that 0 is still passed to openItemDetail.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONObject;

public class ItemNotiClick extends DetailNotiClick {
	private int resId;

	@Override
	public boolean reportAction(int channel) {
		boolean ret = super.reportAction(channel);
		if (!ret) {
			ret = IntentRouter.openItemDetail(GlobalState.getContext(), resId);
		}
		return ret;
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		if (notification != null && notification instanceof EmojiNotification) {
			resId = ((EmojiNotification) notification).getEmojiId();
		}
	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (notification != null && notification instanceof EmojiNotification) {
			resId = ((EmojiNotification) notification).getEmojiId();
		}
	}
}
