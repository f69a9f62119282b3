package com.baidu.input.layout.widget.pulltorefresh;

/**
 * Told when the user releases a pull far enough: down from the top, or up from the bottom.
 */
public interface OnRefreshListener {
    void onPullDownRefresh();

    void onPullUpRefresh();
}
