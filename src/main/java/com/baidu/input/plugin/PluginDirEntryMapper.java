/*
 * Extracts every non-apk entry of a plugin archive into PluginManager.pluginsDir/<packageName>.
 * Entries ending in .apk are skipped because the apk is installed separately.
 */
package com.baidu.input.plugin;

import com.baidu.input.pub.ZipLoader;
import com.baidu.ZipEntryMapper;

import java.io.File;
import java.util.zip.ZipEntry;

final class PluginDirEntryMapper implements ZipEntryMapper {
    private File targetDir;

	public PluginDirEntryMapper(String packageName) {
		targetDir = new File(PluginManager.pluginsDir, packageName);
	}
	
	@Override
	public File map(ZipEntry entry) {
		final String entryName = ZipLoader.zipLoaderRemoveTwoDotsInPath(entry.getName());
		if (entryName.endsWith(".apk"))
			return null;
		else
			return new File(targetDir, entryName);
	}
}
