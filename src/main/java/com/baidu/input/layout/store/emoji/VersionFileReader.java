/*
 * Accepts only regular files whose names start with "ver_"; the package it holds plays no part in
 * accept.
 */
package com.baidu.input.layout.store.emoji;

import java.io.File;
import java.io.FileFilter;

/**
 * 版本文件读取
 * 
 */
class VersionFileReader implements FileFilter {
	final VersionedEmojiPkg ownerPkg;

	VersionFileReader(VersionedEmojiPkg pkg) {
		ownerPkg = pkg;
	}

	@Override
	public boolean accept(File file) {
		return (file.getName().startsWith("ver_")) && (file.isFile());
	}
}
