package com.baidu.input.layout.store.plugin;

/**
 * Declares one no-argument callback; PluginDetailHandler calls it just before dismissing the
 * detail popup.
 */
public interface PopupCloseListener {
	public void onPopupClose();
}
