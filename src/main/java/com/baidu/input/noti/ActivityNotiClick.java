/*
 * When the base click handling returns false, opens the main activity with arguments 2 and -1 and
 * no extras, and returns that call's result.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

public class ActivityNotiClick extends TabNotiClickBase {

	@Override
	public boolean reportAction(int channel) {
		boolean ret = super.reportAction(channel);
		if (!ret) {
			ret = IntentRouter.openMainActivity(GlobalState.getContext(), 2, -1, null);
		}
		return ret;
	}
}
