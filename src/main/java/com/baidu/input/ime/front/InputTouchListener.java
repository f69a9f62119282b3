/*
 * Touch listener on a row's edit field. When BaseUtils.shouldDisallowIntercept() holds at
 * ACTION_DOWN, it stops the expandable list from intercepting the gesture, and it allows
 * interception again on ACTION_UP or ACTION_CANCEL. The adapter's interceptDisallowed flag carries
 * that choice between events. Returning false leaves the event to the EditText.
 */
package com.baidu.input.ime.front;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaseUtils;

class InputTouchListener implements View.OnTouchListener {    
  final ClipRecordAdapter   adapter;

  InputTouchListener(ClipRecordAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        adapter.interceptDisallowed = false;
        if (BaseUtils.shouldDisallowIntercept()) {
          adapter.interceptDisallowed = true;
          adapter.listView2.expandableListView.requestDisallowInterceptTouchEvent(true);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (adapter.interceptDisallowed) {
          adapter.listView2.expandableListView.requestDisallowInterceptTouchEvent(false);
        }
        break;
      default:
        break;
    }
    return false;
  }
}
