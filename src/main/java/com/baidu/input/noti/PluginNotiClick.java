/*
 * Click that, when the base handling returns false, opens the main activity with argument 3 and a
 * "plugin_id" extra. It keeps the PluginNotification itself and reads the id only at click time.
 * For any other notification type on a new click, plugin stays null and reportAction returns
 * false.
 */
package com.baidu.input.noti;

import android.os.Bundle;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.json.JSONObject;

public class PluginNotiClick extends DetailNotiClick {
	private PluginNotification plugin;

	@Override
	public boolean reportAction(int channel) {
		boolean ret = super.reportAction(channel);
		if (!ret) {
			if (plugin != null) {
				Bundle extra = new Bundle();
				extra.putString("plugin_id", plugin.getPluginId());
				ret = IntentRouter.openMainActivity(GlobalState.getContext(), 3, -1, extra);
			}
		}
		return ret;
	}

	@Override
	public void setNotiInfo(JSONObject click, NotiMessage notification) {
		super.setNotiInfo(click, notification);
		if (notification != null && notification instanceof PluginNotification) {
			plugin = (PluginNotification) notification;
		}
	}

	@Override
	public void setNotiInfoExtra(JSONObject click, NotiMessage notification) {
		super.setNotiInfoExtra(click, notification);
		if (notification != null && notification instanceof PluginNotification) {
			plugin = (PluginNotification) notification;
		}
	}
}
