/*
 * Rebuilds the suggestion bar when the keyboard height changes, and hands mini map changes to the
 * panel, which rebuilds only if the mode really changed.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.input.ime.cloudinput.CloudOutputService;

class ConfigChangeReceiver extends BroadcastReceiver
{
	final CloudCandidatePanel panel;

	ConfigChangeReceiver(CloudCandidatePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(!TextUtils.isEmpty(action))
		{
			if("com.baidu.input.action.KEYBORAD_HEIGHT_CHANGED".equals(action))
			{
				// Both values are read before dismiss clears them; showCards then checks the
				// copied services through canShow.
				boolean expanded = this.panel.expanded;
				CloudOutputService[] services = this.panel.services;
				this.panel.dismiss();
				this.panel.showCards(services, expanded);
			} else if("action_mini_map_mode_changed".equals(action))
			{
				this.panel.onMiniMapModeChanged();
			}
		}
	}
}
