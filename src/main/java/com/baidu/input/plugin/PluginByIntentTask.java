/*
 * Callable task that launches a plugin from an Intent through the manager and returns the
 * manager's description of the resulting info.
 */
package com.baidu.input.plugin;

import android.content.Intent;


final class PluginByIntentTask extends PluginTask {
	private Intent intent;
	final PluginManager pluginManager;
	
	public PluginByIntentTask(PluginManager pluginManager, Intent intent) {
		super(pluginManager, 3);
		this.pluginManager = pluginManager;
		this.intent = intent;
	}
	
	@Override
	public PluginDescription call() {
		return loadByIntent();
	}
	
	public PluginDescription loadByIntent() {
		// A null intent returns null without calling the manager.
		if (intent == null)
			return null;
		PluginDescription description = null;
		com.baidu.plugin.PluginInfo pluginInfo = pluginManager.launchPlugin(intent);
		description = PluginManager.getPluginDescription(pluginManager, pluginInfo);
		return description;
	}
}
