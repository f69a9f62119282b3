/*
 * Receives the number of checked entries after each selection change.
 */
package com.baidu.input.noti;

public interface SelectionListener {
    void onCheckedCountChanged(int count);
}
