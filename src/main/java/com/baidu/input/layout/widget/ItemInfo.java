package com.baidu.input.layout.widget;

/**
 * Used internally to identify child views of an ViewPager and
 * store information about them.
 */
class ItemInfo {
    Object object;
    /**
     * PositionComparator sorts item entries by this value, in ascending order.
     */
    int position;
    boolean scrolling;
    float widthFactor;
    float offset;
}
