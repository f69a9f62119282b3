/*
 * Runnable that shows the stored item at the stored position. It reads the list view's
 * expandListener when it runs, not when it is constructed.
 */
package com.baidu.input.ime.front.expandable;

class ListShowItemRunnable implements Runnable {
    final ExpandableLayoutListView listView;
    final ExpandableLayoutItem item;
    final int position;

    ListShowItemRunnable(ExpandableLayoutListView listView, ExpandableLayoutItem item, int position) {
        this.listView = listView;
        this.item = item;
        this.position = position;
    }
    
    public void run() {
        item.show(listView.expandListener, position);
    }
}
