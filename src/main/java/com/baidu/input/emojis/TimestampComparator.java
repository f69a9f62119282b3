package com.baidu.input.emojis;

import java.util.Comparator;

class TimestampComparator implements Comparator {
    final EmojiLoadTask2 task;

    TimestampComparator(EmojiLoadTask2 task) {
        this.task = task;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTime((EmojiItem2) lhs, (EmojiItem2) rhs);
    }

    public int compareTime(EmojiItem2 lhs, EmojiItem2 rhs) {
        // Earlier timestamp first. downloadRecommend keeps the timestamps distinct.
        return lhs.timestamp > rhs.timestamp ? 1 : -1;
    }
}
