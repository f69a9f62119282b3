package com.baidu.input.layout.store.emoji;

import java.util.HashMap;

/**
 * Makes store packages. The obtain methods keep one object per id, so the lists and the detail
 * page of one package share its state; the create methods make a new object each time.
 */
public final class EmojiPkgFactory {
	private static final HashMap<Integer, ZipEmojiPkg> zipPkgs = new HashMap<Integer, ZipEmojiPkg>();
	private static final HashMap<Integer, VersionedEmojiPkg> versionedPkgs =
			new HashMap<Integer, VersionedEmojiPkg>();

	private EmojiPkgFactory() {
	}

	public static ZipEmojiPkg create(int id) {
		ZipEmojiPkg pkg = new ZipEmojiPkg();
		pkg.id = id;
		return pkg;
	}

	public static ZipEmojiPkg createZipPkg() {
		return new ZipEmojiPkg();
	}

	public static VersionedEmojiPkg createVersionedPkg() {
		return new VersionedEmojiPkg();
	}

	public static synchronized ZipEmojiPkg obtainZipPkg(int id) {
		ZipEmojiPkg pkg = zipPkgs.get(id);
		if (pkg == null) {
			pkg = create(id);
			zipPkgs.put(id, pkg);
		}
		return pkg;
	}

	public static synchronized VersionedEmojiPkg obtainVersionedPkg(int id) {
		VersionedEmojiPkg pkg = versionedPkgs.get(id);
		if (pkg == null) {
			pkg = new VersionedEmojiPkg();
			pkg.id = id;
			versionedPkgs.put(id, pkg);
		}
		return pkg;
	}
}
