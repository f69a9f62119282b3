/*
 * Orders plugin infos by ascending lastModified, so sorting puts the oldest first.
 */
package com.baidu.input.plugin;


import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be com.baidu.plugin.PluginInfo, or the cast throws ClassCastException.
 */
class PluginTimestampComparator implements Comparator {
	final PluginManager pluginManager;
	
	PluginTimestampComparator(final PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		com.baidu.plugin.PluginInfo info1 = (com.baidu.plugin.PluginInfo)lhs;
		com.baidu.plugin.PluginInfo info2 = (com.baidu.plugin.PluginInfo)rhs;
		return compareTimestamps(info1, info2);
	}
	
	public int compareTimestamps(com.baidu.plugin.PluginInfo info1, com.baidu.plugin.PluginInfo info2) {
		// Uses explicit comparisons rather than subtraction and returns only -1, 0 or 1; for
		// example, 100 against 250 gives -1 and equal values give 0.
		return info1.lastModified < info2.lastModified ? -1 : (info1.lastModified == info2.lastModified ? 0 : 1);
	}
}
