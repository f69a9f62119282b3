/*
 * Installs a plugin from an archive path. One extraction through PluginArchiveFilter yields an apk
 * and a plugin file, and the manager verifies their signature and installs the apk. A second
 * extraction then places the archive's other entries in the plugin's own directory, and the
 * temporary files are removed.
 */
package com.baidu.input.plugin;

import com.baidu.ZipExtractor;

import java.io.File;

final class InstallPluginTask extends PluginTask {
	/**
	 * 插件包的路径。
	 */
	private String pluginPath;

	final PluginManager pluginManager;
	
	public InstallPluginTask(PluginManager pluginManager, String path) {
		super(pluginManager, 1);
		this.pluginManager = pluginManager;
		this.pluginPath = path;
	}
	
	@Override
	public PluginDescription call() {
		return installFromPath();
	}
	
	/**
	 * 安装插件包。
	 */
	public PluginDescription installFromPath() {
		PluginDescription description = null;
		if (pluginPath != null) {
			File archive = new File(pluginPath);
			PluginArchiveFilter filter = new PluginArchiveFilter();
			ZipExtractor.extract(archive, filter);
			// Both files must have been picked out by the filter; otherwise nothing is installed
			// and null is returned.
			if (filter.getApkFile() == null || filter.getPluginFile() == null)
				return null;
			if (!pluginManager.verifySignature(filter.getApkFile().getAbsolutePath(), filter.getPluginFile().getAbsolutePath())) {
				filter.getApkFile().delete();
				filter.getPluginFile().delete();
				return null;
			}
			com.baidu.plugin.PluginInfo pluginInfo = pluginManager.installPlugin(filter.getApkFile().getAbsolutePath());
			if (pluginInfo != null)
				ZipExtractor.extract(archive, new PluginDirEntryMapper(pluginInfo.packageName));
			filter.getApkFile().delete();
			filter.getPluginFile().delete();
			// A failed install (null pluginInfo) still goes through
			// PluginManager.getPluginDescription; only launch-intent plugins get a bare
			// PluginDescription wrapping the install result.
			if (pluginInfo == null || !pluginInfo.useLaunchIntent)
				description = PluginManager.getPluginDescription(pluginManager, pluginInfo);
			else
				description = new PluginDescription(pluginInfo);
		}
		
		return description;
	}
}
