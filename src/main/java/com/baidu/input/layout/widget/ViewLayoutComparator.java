/*
 * Comparator over child views that casts each view's layout params to PagerLayoutParams, so a
 * child with any other params throws ClassCastException.
 */
package com.baidu.input.layout.widget;

import android.view.View;

import java.util.Comparator;

/**
 * Orders child views by position, decor views last.
 */
class ViewLayoutComparator implements Comparator<View> {
    public int compare(View lhs, View rhs) {
        return compareLayoutParams(lhs, rhs);
    }

    public int compareLayoutParams(View childLeft, View childRight) {
        final PagerLayoutParams lp = (PagerLayoutParams) childLeft.getLayoutParams();
        final PagerLayoutParams llp = (PagerLayoutParams) childRight.getLayoutParams();
        // A decor view always sorts after a non-decor view. Two views of the same kind are ordered
        // by ascending position.
        return lp.isDecor != llp.isDecor
                ? lp.isDecor ? 1 : -1
                : lp.position - llp.position;
    }
}
