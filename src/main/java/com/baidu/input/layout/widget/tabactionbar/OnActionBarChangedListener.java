/*
 * TabActionBar calls this with a tab's position each time setFocusIndex accepts that tab.
 */
package com.baidu.input.layout.widget.tabactionbar;

public interface OnActionBarChangedListener {
    void onActionBarChanged(int newIndex);
}
