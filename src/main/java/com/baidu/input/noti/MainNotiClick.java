/*
 * When the base handling returns false, opens the main activity with argument 0 and tabIndex
 * normalized by SkinNotification.normalizeSkinType.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

public class MainNotiClick extends TabNotiClickBase {
	@Override
	public boolean reportAction(int notifyId)
	{
		boolean ret = super.reportAction(notifyId);
		if (!ret) {
			ret = IntentRouter.openMainActivity(GlobalState.getContext(), 0, SkinNotification.normalizeSkinType(this.tabIndex), null);
		}
		return ret;
	}
}
