/*
 * Two callbacks, each keyed by a plugin package name string.
 */
package com.baidu.input.layout.store.plugin;

public interface PluginInstallListener {
	public void beforePluginInstall(String packageName);
	public void onPluginFetched(String packageName);
}
