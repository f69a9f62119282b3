/*
 * Maps archive entries under lib/<abi>/ to files in a native library directory and returns null
 * for all other entries.
 */
package com.baidu.input.plugin;

import com.baidu.input.pub.ZipLoader;
import com.baidu.ZipEntryMapper;

import java.io.File;
import java.util.zip.ZipEntry;

final class NativeLibEntryMapper implements ZipEntryMapper {
    private String mPrefix;
    private File outputDir;
    
    public NativeLibEntryMapper(String apkAbiName, File libPath) {
    	mPrefix = "lib/" + apkAbiName;
    	outputDir = libPath;
    }

	@Override
	public File map(ZipEntry entry) {
		final String name = ZipLoader.zipLoaderRemoveTwoDotsInPath(entry.getName());

        // The trailing slash stops "lib/armeabi-v7a/x.so" from matching prefix "lib/armeabi";
        // "lib/armeabi/libfoo.so" becomes outputDir/libfoo.so.
        if (!name.startsWith(mPrefix + "/")) {
            return null;
        }

        return new File(outputDir, name.substring(mPrefix.length() + 1));
	}
}
