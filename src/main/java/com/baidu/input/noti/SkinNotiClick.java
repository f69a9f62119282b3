/*
 * Click that, when the base handling returns false, opens the main activity with argument 0 and a
 * Bundle holding the skin type, id and token. These values are copied from a SkinNotification at
 * setup, and other notification types leave them unchanged.
 */
package com.baidu.input.noti;

import android.os.Bundle;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONObject;

public class SkinNotiClick extends DetailNotiClick {
	private int skinType;

	private int skinId;

	private String skinToken;

	@Override
	public boolean reportAction(int channel) {

		boolean ret = super.reportAction(channel);
		if (!ret) {

			Bundle extra = new Bundle();
			extra.putInt("skin_type", toSkinType(skinType));
			extra.putInt("skin_id", skinId);
			extra.putString("skin_token", skinToken);
			// tab comes from the click JSON and is normalized before it is used as the tab
			// argument.
			ret = IntentRouter.openMainActivity(GlobalState.getContext(), 0,
					SkinNotification.normalizeSkinType(this.tab), extra);
		}
		return ret;
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		if (notification != null && notification instanceof SkinNotification) {
			// skinType is stored raw and is only reduced by toSkinType when the click fires.
			skinType = ((SkinNotification) notification).getSkinType();
			skinId = ((SkinNotification) notification).getSkinId();
			skinToken = ((SkinNotification) notification).token;
		}

	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (notification != null && notification instanceof SkinNotification) {
			skinType = ((SkinNotification) notification).getSkinType();
			skinId = ((SkinNotification) notification).getSkinId();
			skinToken = ((SkinNotification) notification).token;
		}
	}

	/**
	 * Maps 1 to 1 and every other value to 0, so a skin type of 2 is sent as 0.
	 */
	private static int toSkinType(int type) {
		switch (type) {
		case 1:
			return 1;
		default:
			return 0;
		}
	}
}
