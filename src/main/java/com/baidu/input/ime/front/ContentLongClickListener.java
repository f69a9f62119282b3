/*
 * Long press on a row's text turns on selection mode if needed and flips that row's checked state
 * through the list's adapter, then redraws and updates the selection count. suppressClick on the
 * list view is set first, and returning true consumes the long press.
 */
package com.baidu.input.ime.front;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener{
  
  final ClipRecordAdapter adapter;
  final ClipRowHolder holder;
  ContentLongClickListener(
      ClipRecordAdapter adapter,
      ClipRowHolder holder) {
    super();
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public boolean onLongClick(View v) {
    adapter.listView2.suppressClick = true;
    if (adapter.listView2.selectionController.isSelectionMode()) {
      adapter.listView2.adapter.setItemChecked(holder.position,
          !adapter.listView2.adapter.isItemChecked(holder.position));
    } else {      
      adapter.listView2.selectionController.setSelectionMode(true);
      adapter.listView2.adapter.setItemChecked(holder.position,
          !adapter.listView2.adapter.isItemChecked(holder.position));
    }
    adapter.notifyDataSetChanged();
    adapter.listView2.updateSelectedText();
    return true;
  }
}
