/*
 * Orders OperatingBean objects by ascending priority; the raw Comparator casts both arguments, so
 * any other type fails with a ClassCastException.
 */
package com.baidu.input.ime.event;

import java.util.Comparator;

/** Comparator for Priority */
final class PriorityComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((OperatingBean) o1,
                (OperatingBean) o2);
    }

    public int comparePriority(OperatingBean first,
            OperatingBean second) {
        // The difference gives the sign, e.g. priorities 2 and 5 give -3, so 2 sorts first.
        return first.priority - second.priority;
    }
}
