/*
 * Runnable that calls setSelection on the list view with the stored position when run.
 */
package com.baidu.input.ime.front.expandable;

class ListSelectRunnable implements Runnable {
  final ExpandableLayoutListView listView;
  final int position;
  
  ListSelectRunnable(ExpandableLayoutListView ExpandableLayoutListView, int position) {
      this.listView = ExpandableLayoutListView;
      this.position = position;
  }

  public void run() {
      listView.setSelection(position);
  }
}
