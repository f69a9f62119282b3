/*
 * Orders ItemInfo entries by ascending position, by subtracting one position from the other.
 */
package com.baidu.input.layout.widget;

import java.util.Comparator;

final class PositionComparator implements Comparator<ItemInfo> {
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        return comparePosition(lhs, rhs);
    }

    public int comparePosition(ItemInfo lhs, ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
