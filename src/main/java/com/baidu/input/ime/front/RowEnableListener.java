/*
 * Enableable callback given to a row's ExpandableLayoutItem; setEnabled passes the flag on only to
 * the holder's content text.
 */
package com.baidu.input.ime.front;

import com.baidu.input.ime.front.expandable.Enableable;

class  RowEnableListener implements Enableable{
  
  final ClipRecordAdapter adapter;
  final ClipRowHolder holder;
 
  RowEnableListener(ClipRecordAdapter adapter,
      ClipRowHolder holder) {
    super();
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void setEnabled(boolean enabled) {
    holder.contentText.setEnabled(enabled);
  }
  
}
