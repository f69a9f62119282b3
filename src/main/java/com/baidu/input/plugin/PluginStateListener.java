/*
 * Callback told whether a plugin task of the given type succeeded.
 */
package com.baidu.input.plugin;

public interface PluginStateListener {
	public void onStateChanged(int taskType, boolean success);
}
