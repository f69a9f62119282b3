/*
 * Runnable that rebuilds the manager's package lists while holding their lock, setting loadState
 * to 2 at the start and to 3 when done. The types come from reloadTypes, or all three when it is
 * null, and negative entries are skipped. For each type it first appends the pending names of at
 * most two characters, with their pending previews except for type 1. It then scans the package
 * folders as EmojiLoadTask does, appending to whatever the lists already hold.
 */
package com.baidu.input.emojis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

class EmojiReloadTask implements Runnable {

	final EmojiPkgManager manager;

	EmojiReloadTask(EmojiPkgManager owner) {
		manager = owner;
	}

	public void run() {
		manager.loadState = 2;
		synchronized (manager.lists) {
			int[] resTypes = manager.reloadTypes;
			if (manager.reloadTypes == null) {
				resTypes = new int [3];
				for (int index = 0; index < 3; index++) {
					resTypes[index] = index;
				}
			}
			for (int resType : resTypes) {
				if (resType < 0) {
					continue;
				}
				// pendingPreviews must be index-aligned with pendingNames for every type other
				// than 1.
				for (int index = 0; index < manager.pendingNames.get(resType)
						.size(); index++) {
					final String folderName = manager.pendingNames.get(
							resType).get(index);
					if (folderName.length() <= 2) {
						manager.lists.names.get(resType).add(folderName);
						if (resType != 1) {
							manager.lists.previews.get(resType).add(
									manager.pendingPreviews.get(resType)
											.get(index));
						}
					}
				}
				File[] typeDirs = manager.listDirs(resType);
				if (typeDirs != null && typeDirs.length > 0) {
					for (int dirIndex = 0; dirIndex < typeDirs.length; dirIndex++) {
						EmojiPackage resource = null;
						final String folderName = typeDirs[dirIndex].getName();
						if (resType == 2) {
							resource = EmojiPkgManager.createPackage(manager, manager.mContext, folderName);
						} else if (resType == 1) {
							String configPath = EmojiPkgManager.pathFor(folderName, 1)
									+ File.separator + folderName;
							resource = EmojiPkgCache.readPackage(
									manager.mContext, configPath, false);
							if (resource != null) {
								resource.folderName = folderName;
							}
						}
						// Unlike EmojiLoadTask, a package with no items is kept here.
						if (resource != null) {
							if (resType == 2) {
								String iconFilePath = EmojiPkgManager.pathFor(folderName, resType)
										+ "/" + resource.iconFile;
								if (!new File(iconFilePath).exists())
									continue;
								else {
									Bitmap preview = BitmapFactory
											.decodeFile(iconFilePath);
									if (preview == null)
										continue;
									else
										manager.lists.previews.get(resType).add(
												preview);
								}
							}
							// Type 1 names go in at position 3, so that list must already hold at
							// least three names; packages are still appended at the end.
							if (resType == 1)
								manager.lists.names.get(resType)
										.add(3, folderName);
							else
								manager.lists.names.get(resType).add(
										folderName);
							manager.lists.packages.get(resType).add(resource);
						}
					}
				}
			}
			manager.loadState = 3;
		}
	}
}
