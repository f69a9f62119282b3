/*
 * Background loader that rebuilds the store's per-type pending lists from the item folders on
 * disk, keeping only items whose pictures decode and removing the other folders. The store
 * supplies the folder listing, item parsing and directory path. run works under the pendingItems
 * lock, marks loadState 2 while busy, and gives each loaded item a greyscale drawable and a
 * thumbnail.
 */
package com.baidu.input.emojis;

import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.input.pub.PubFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads item folders for each requested type into pendingItems, then sets loadState to 3 so
 * applyPending can publish them.
 */
class EmojiStoreLoadTask implements Runnable {
    /**
     * One entry per type; a type listed twice is loaded twice, and the second pass clears and
     * refills the list from the first.
     */
    final int[] types;
    final EmojiStore store;

    EmojiStoreLoadTask(EmojiStore emojistore, int[] nums) {
        this.store = emojistore;
        this.types = nums;
    }

    @Override
    public void run() {
        // Held for the whole load, so applyPending never reads half-filled lists.
        synchronized (this.store.pendingItems) {
            // 2 marks a load in progress; if an exception leaves the loop, loadState stays 2,
            // because 3 is set only after every type is done.
            this.store.loadState = (byte) 2;
            for (int type : this.types) {
                // Slots of -1 mean the type is not requested.
                if (type >= 0) {
                    File[] dirs = this.store.listItemDirs(type);
                    // A type with no folders keeps whatever list it already had in pendingItems,
                    // since the clear below is skipped.
                    if (dirs == null || dirs.length == 0) {
                        continue;
                    }
                    // The list object for a type is created only on its first load and reused
                    // afterwards, so other holders of that list see the new contents.
                    if (this.store.pendingItems.get(Integer.valueOf(type)) == null) {
                        this.store.pendingItems.put(Integer.valueOf(type), new ArrayList());
                    }
                    ArrayList<EmojiStoreItem> items = this.store.pendingItems.get(Integer.valueOf(type));
                    items.clear();
                    String dirPath = EmojiStore.getDirPath(type);
                    // Saturation 0 draws the picture in greyscale.
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0.0f);
                    // One filter is shared by every drawable of this type.
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                    for (File dir : dirs) {
                        String uid = dir.getName();
                        EmojiStoreItem item = this.store.readItem(uid, type);
                        // Folders that fail to parse, are still downloading, have status 3 or lack
                        // a readable picture or thumbnail are deleted, so the next refresh count
                        // matches the loaded count.
                        if (item == null) {
                            PubFileUtil.deleteDir(dir.getPath());
                        } else {
                            // Built from the type directory and the parsed uid rather than the
                            // folder name; the trailing separator lets file names be appended
                            // directly, e.g. dirPath + uid + "/" + uid + ".png".
                            item.path = dirPath + item.info.uid + File.separator;
                            item.type = type;
                            if (item.info.getDownloadTask() != null) {
                                PubFileUtil.deleteDir(dir.getPath());
                            } else {
                                item.info.refreshStatus();
                                if (item.info.status == (byte) 3) {
                                    PubFileUtil.deleteDir(dir.getPath());
                                } else {
                                    // The path constructor decodes the file itself; a missing or
                                    // unreadable file leaves getBitmap() null, which the check
                                    // below catches.
                                    item.drawable = new BitmapDrawable(item.path + item.info.uid + ".png");
                                    item.drawable.setColorFilter(colorFilter);
                                    if (item.drawable.getBitmap() == null) {
                                        PubFileUtil.deleteDir(dir.getPath());
                                    } else {
                                        item.thumbnail = BitmapFactory.decodeFile(item.path + item.info.uid + "thumb.png");
                                        if (item.thumbnail == null) {
                                            PubFileUtil.deleteDir(dir.getPath());
                                        } else {
                                            boolean needValidation;
                                            if (item.info.status == (byte) 3) {
                                                needValidation = true;
                                            } else {
                                                needValidation = false;
                                            }
                                            item.state = needValidation ? 3 : 0;
                                            items.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Ascending by timestamp, which is the order downloadRecommend saved the
                    // items.
                    Collections.sort(items, new TimestampComparator(this));
                }
            }
            // Set before the lock is released, so a reader that takes the same lock sees 3 only
            // when every list is complete.
            this.store.loadState = (byte) 3;
        }
    }
}
