/*
 * Always reports true, and launches type 42 through IntentRouter when the base handling returns
 * false.
 */
package com.baidu.input.noti;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

public class SettingNotiClick extends TabNotiClickBase {

	@Override
	public boolean reportAction(int channel) {
		if (!super.reportAction(channel)) {
			IntentRouter.launchByType(GlobalState.getContext(), (byte) 42, null);
		}
		return true;
	}

}
