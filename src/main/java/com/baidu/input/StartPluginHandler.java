package com.baidu.input;

import android.content.Context;
import android.view.View;

import com.baidu.input.ime.event.EmojiPluginInstaller;
import com.baidu.input.layout.store.plugin.PluginButtonHandler;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.util.PluginUtil.StartType;

/**
 * Plug-in button handler which dismisses the activity's detail pop-up and
 * then forwards the open request to the event handler
 */
class StartPluginHandler extends PluginButtonHandler {
	final ImeUserExperienceActivity activity;
	private EmojiPluginInstaller eventHandler;

	public StartPluginHandler(ImeUserExperienceActivity activity, Context context,
			EmojiPluginInstaller eventHandler) {
		super(context, StartType.START_FROM_DEFAULT);
		this.activity = activity;
		this.eventHandler = eventHandler;
	}

	@Override
	protected void openPlugin(PluginInfo info, View clicked) {
		if (activity.detailPopup != null) {
			activity.detailPopup.dismiss();
			activity.detailPopup = null;
		}
		eventHandler.openPlugin();

	}

}
