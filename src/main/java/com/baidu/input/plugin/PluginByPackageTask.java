package com.baidu.input.plugin;

import com.baidu.plugin.PluginRecord;

final class PluginByPackageTask extends PluginTask {
	private String mPackageName;
	final PluginManager pluginManager;
	
	public PluginByPackageTask(PluginManager pluginManager, String packageName) {
		super(pluginManager, 2);
		this.pluginManager = pluginManager;
		this.mPackageName = packageName;
	}
	
	@Override
	public PluginDescription call() {
		return loadByPackageName();
	}
	
	public PluginDescription loadByPackageName() {
		// A null package name yields null without calling the manager.
		if (mPackageName == null)
			return null;
		PluginDescription description = null;
		// Calls uninstallPlugin and builds the description from the record it returns.
		PluginRecord pluginInfo = pluginManager.uninstallPlugin(mPackageName);
		description = PluginManager.getPluginDescription(pluginManager, pluginInfo);
		return description;
	}
}
