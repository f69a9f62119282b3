/*
 * Declares one no-argument callback, onDismissPop, for implementers to provide.
 */
package com.baidu.input.layout.store.plugin;

public interface DismissPopListener {
	public void onDismissPop();
}
