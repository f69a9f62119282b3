/*
 * Accepts digit-named directories that hold exactly three entries; EmojiStore.listItemDirs uses it
 * to decide which item folders count as stored items.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.io.FileFilter;

class EmojiDirFilter implements FileFilter {
    final EmojiStore store;

    EmojiDirFilter(EmojiStore emojistore) {
        this.store = emojistore;
    }

    @Override
    public boolean accept(File file) {
        boolean match = false;
        if (!file.isDirectory() || !file.getName().matches("[0-9]*")) {
            return false;
        }
        File[] fs = file.listFiles();
        // A directory that cannot be listed gives null and is rejected, as is any entry count
        // other than three.
        if (fs != null && fs.length == 3) {
            match = true;
        }
        return match;
    }
}
