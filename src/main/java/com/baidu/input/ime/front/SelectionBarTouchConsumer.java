/*
 * Touch listener that swallows every touch on the view it is attached to.
 */
package com.baidu.input.ime.front;

import android.view.MotionEvent;
import android.view.View;

/**
 * 将touch事件消化掉的监听器.
 */
class SelectionBarTouchConsumer implements View.OnTouchListener {
    /**
     * 所属的列表.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param outer 所属的列表.
     */
    SelectionBarTouchConsumer(AbsExpandableListView outer) {
        listView = outer;
    }

    /**
     * 方法是为了消化事件.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each event handled, so the view's own touch handling never runs.
        return true;
    }
}
