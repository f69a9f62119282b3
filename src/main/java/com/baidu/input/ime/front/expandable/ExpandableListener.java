/*
 * Callback that receives the view and its list position when an item opens or closes.
 */
package com.baidu.input.ime.front.expandable;

import android.view.View;

public abstract interface ExpandableListener {
  public abstract void onItemOpened(View view, int position);

  public abstract void onItemClosed(View view, int position);
}
