package com.baidu.input.emojis;

import java.util.Comparator;

class TimestampComparator implements Comparator {
    final EmojiLoadTask2 task;

    TimestampComparator(EmojiLoadTask2 emojiLoadTask2) {
        this.task = emojiLoadTask2;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTime((EmojiItem2) obj, (EmojiItem2) obj2);
    }

    public int compareTime(EmojiItem2 lhs, EmojiItem2 rhs) {
        // Earlier timestamp first. downloadRecommend keeps the timestamps distinct.
        return lhs.timestamp > rhs.timestamp ? 1 : -1;
    }
}
