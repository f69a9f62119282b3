/*
 * Callback PluginButtonHandler invokes on each open tap, before checking visibility.
 */
package com.baidu.input.layout.store.plugin;

public interface PluginOpenListener {
	public void onClickOpen();
}
