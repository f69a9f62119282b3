/*
 * Base Callable for plugin tasks, holding the manager and a type code: 1 install, 2 package, 3
 * intent.
 */
package com.baidu.input.plugin;

import java.util.concurrent.Callable;

abstract class PluginTask<T> implements Callable<T> {
	final PluginManager pluginManager;
	private int taskType;
	
	public PluginTask(PluginManager pluginManager, int type) {
		this.pluginManager = pluginManager;
		this.taskType = type;
	}
}
