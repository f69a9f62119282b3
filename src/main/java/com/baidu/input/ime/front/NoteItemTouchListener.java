/*
 * Touch hook for a note's edit box: on DOWN it asks the list, when BaseUtils says so, not to
 * intercept the gesture, and on UP or CANCEL it hands interception back; the adapter's
 * disallowIntercept flag carries that choice between the two events.
 */
package com.baidu.input.ime.front;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaseUtils;

class NoteItemTouchListener implements View.OnTouchListener {
    final NoteListAdapter adapter;

    NoteItemTouchListener(NoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouch仅处理DOWN、UP和CANCEL三个状态
                // 视策略决定是否禁止父布局的拦截
                adapter.disallowIntercept = false;
                if (BaseUtils.shouldDisallowParentIntercept()) {
                    adapter.disallowIntercept = true;
                    adapter.listView.expandableListView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //只有开启了disallowIntercept功能后，才重置特性
                if (adapter.disallowIntercept) {
                    adapter.listView.expandableListView.requestDisallowInterceptTouchEvent(false);
                }
                break;

            //其他所有状态都放行
            default:
                break;
        }
        // Always false, so the edit box still receives and handles every touch itself.
        return false;
    }
}
