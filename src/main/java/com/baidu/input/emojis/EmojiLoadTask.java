/*
 * Runnable that fills the manager's shared package lists from package folders on external storage.
 * For each type it lists folders through the manager and builds a package per folder. It drops
 * packages that fail to load or have no items, and for type 2 it also needs a decodable icon. Each
 * accepted entry is appended to names and packages, and for type 2 to previews, in the same step,
 * which keeps those per-type lists index-aligned.
 */
package com.baidu.input.emojis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

class EmojiLoadTask implements Runnable {

	final EmojiPkgManager manager;

	EmojiLoadTask(EmojiPkgManager owner) {
		manager = owner;
	}

	/**
	 * Fills manager.lists for types 0 to 2 while holding its lock. Without an SD card it sets
	 * loadFailed and loads nothing.
	 */
	public void run() {
		if (!EmojiPkgManager.isSdcardAvailable()) {
			manager.loadFailed = true;
			return;
		}
		for (int typeIndex = 0; typeIndex < 3; typeIndex++) {
			// Only types 1 and 2 assign this, so with type 0 it stays null and every folder is
			// skipped.
			EmojiPackage resource = null;
			File[] dirs = manager.listDirs(typeIndex);
			// A type without package folders (type 0 never has any) is skipped.
			if (dirs == null || dirs.length <= 0) {
				continue;
			}
			synchronized (manager.lists) {
				for (int index = 0; index < dirs.length; index++) {
					final String folderName = dirs[index].getName();
					if (typeIndex == 2) {
						resource = EmojiPkgManager.createPackage(manager, manager.mContext, folderName);
					} else if (typeIndex == 1) {
						// The type 1 configuration is read from a file named after the folder,
						// inside that folder's own path; the folder name is set on the package
						// afterwards.
						String configPath = EmojiPkgManager.pathFor(folderName, 1)
								+ File.separator + folderName;
						resource = EmojiPkgCache.readPackage(manager.mContext,
								configPath, false);
						if (resource != null) {
							resource.folderName = folderName;
						}
					}
					if (resource == null
							|| (resource instanceof ExtendedEmojiPackage
									&& (((ExtendedEmojiPackage) resource).items == null || ((ExtendedEmojiPackage) resource).items
											.size() == 0))) {
						continue;
					}
					if (typeIndex == 2) {
						String iconFilePath = EmojiPkgManager.pathFor(folderName, typeIndex)
								+ "/" + resource.iconFile;
						if (!new File(iconFilePath).exists()) {
							continue;
						} else {
							Bitmap preview = BitmapFactory.decodeFile(iconFilePath);
							if (preview == null) {
								continue;
							} else {
								manager.lists.previews.get(typeIndex).add(
										preview);
							}
						}
					}
					manager.lists.names.get(typeIndex).add(folderName);
					manager.lists.packages.get(typeIndex).add(resource);
				}
			}
		}
	}

}
