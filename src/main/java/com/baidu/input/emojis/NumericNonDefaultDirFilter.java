/*
 * FileFilter that accepts digit-only directory names except "1000"; unlike
 * NonEmptyNumericDirFilter it also accepts empty directories.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.io.FileFilter;

class NumericNonDefaultDirFilter implements FileFilter {

	final EmojiPkgManager manager;

	NumericNonDefaultDirFilter(EmojiPkgManager owner) {
		manager = owner;
	}

	public boolean accept(File pathname) {
		if (pathname.isDirectory() && pathname.getName().matches("[0-9]*")
				&& !pathname.getName().equals("1000")) {
			return true;
		}
		return false;
	}
}
