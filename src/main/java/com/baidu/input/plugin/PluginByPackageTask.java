/*
 * Callable task that passes a package name to the manager's uninstallPlugin and returns
 * PluginManager.getPluginDescription for the info it gives back.
 */
package com.baidu.input.plugin;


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
		// A null package name returns null before the manager is called.
		if (mPackageName == null)
			return null;
		PluginDescription description = null;
		com.baidu.plugin.PluginInfo pluginInfo = pluginManager.uninstallPlugin(mPackageName);
		description = PluginManager.getPluginDescription(pluginManager, pluginInfo);
		return description;
	}
}
