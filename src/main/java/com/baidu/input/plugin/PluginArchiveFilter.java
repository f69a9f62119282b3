/*
 * Picks the apk and the plugin file out of a plugin archive during extraction, placing both in
 * PluginManager.tempDir and remembering them for the caller.
 */
package com.baidu.input.plugin;

import com.baidu.input.pub.ZipLoader;
import com.baidu.ZipEntryMapper;

import java.io.File;
import java.util.zip.ZipEntry;

final class PluginArchiveFilter implements ZipEntryMapper {
	private File apkFile = null;
	private File pluginFile = null;
	
	@Override
	public File map(ZipEntry entry) {
		final String entryName = ZipLoader.zipLoaderRemoveTwoDotsInPath(entry.getName());
		// Entries are skipped once both files are found, or when isValidPluginName rejects the
		// name; a later valid entry of the same kind replaces the earlier one.
		if (apkFile != null && pluginFile != null || !PluginManager.getInstance().isValidPluginName(entryName))
			return null;
		if (entryName.endsWith(".apk"))
			return apkFile = new File(PluginManager.tempDir, entryName);
		else
			return pluginFile = new File(PluginManager.tempDir, entryName);
	}
	
	public File getApkFile() {
		return apkFile;
	}
	
	public File getPluginFile() {
		return pluginFile;
	}

}
