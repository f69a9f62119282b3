package com.baidu.input.plugin;

import com.baidu.plugin.PluginRecord;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be PluginRecord, or the cast throws ClassCastException.
 */
class PluginTimestampComparator implements Comparator {
	final PluginManager pluginManager;
	
	PluginTimestampComparator(final PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	@Override
	public int compare(Object object1, Object object2) {
		PluginRecord info1 = (PluginRecord)object1;
		PluginRecord info2 = (PluginRecord)object2;
		return compareTimestamps(info1, info2);
	}
	
	/**
	 * Orders records by ascending lastModified, older first.
	 */
	public int compareTimestamps(PluginRecord info1, PluginRecord info2) {
		return (int)(info1.lastModified - info2.lastModified);
	}
}
