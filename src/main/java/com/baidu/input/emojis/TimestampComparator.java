/*
 * Orders EmojiStoreItems by their timestamp, smallest first; a left item with the larger timestamp
 * compares as 1 and otherwise as -1.
 */
package com.baidu.input.emojis;

import java.util.Comparator;

class TimestampComparator implements Comparator {
    final EmojiStoreLoadTask task;

    TimestampComparator(EmojiStoreLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTime((EmojiStoreItem) lhs, (EmojiStoreItem) rhs);
    }

    public int compareTime(EmojiStoreItem lhs, EmojiStoreItem rhs) {
        return lhs.timestamp > rhs.timestamp ? 1 : -1;
    }
}
