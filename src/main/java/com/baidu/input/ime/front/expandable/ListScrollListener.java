/*
 * Scroll listener that, during scrolling, keeps only the list view's chosen row open. Open items
 * in other rows are hidden. The chosen row is shown again unless the user closed it.
 */
package com.baidu.input.ime.front.expandable;

import android.widget.AbsListView;

/**
 * 列表滚动监听
 */
public class ListScrollListener
  implements AbsListView.OnScrollListener
{
  final ExpandableLayoutListView listView;
  private int scrollState;

  public ListScrollListener(ExpandableLayoutListView listView)
  {
    this.listView = listView;
    this.scrollState = 0;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // While idle (state 0, SCROLL_STATE_IDLE) the pass is skipped, so onScroll calls that arrive
    // then change nothing.
    if (this.scrollState == 0) {
      return;
    }
    for (int i = 0; i < this.listView.getChildCount(); ++i) {
      ExpandableLayoutItem expandableItem = (ExpandableLayoutItem)this.listView.getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName());
      
      if (expandableItem != null)
        if ((expandableItem.isOpened()) && (i != this.listView.position - this.listView.getFirstVisiblePosition())) {
          expandableItem.hideNow();
        } else {
          // Skips items the user closed, items already open and rows that are not the chosen one,
          // so only a closed chosen row is reopened.
          if ((expandableItem.isCloseByUserOfData()) || (expandableItem.isOpened()) || (i != this.listView.position - this.listView.getFirstVisiblePosition())) continue;
          expandableItem.showNow();
        }
    }
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.scrollState = scrollState;
  }
}
