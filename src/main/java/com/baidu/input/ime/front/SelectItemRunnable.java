/*
 * Scrolls the expandable list to the first item whose id equals the view's pendingSelectId. Unless
 * the view is editing, it then schedules a click on that item 200 ms later. pendingSelectId is
 * reset to 0 whether or not a match was found, so each request is handled once.
 */
package com.baidu.input.ime.front;

import java.util.ArrayList;

class SelectItemRunnable implements Runnable {
    final AbsExpandableListView view;

    SelectItemRunnable(AbsExpandableListView absExpandableListView) {
        this.view = absExpandableListView;
    }

    @Override
    public void run() {
        ArrayList items = this.view.adapter.getItemsList();
        // Select the first item whose id matches the pending one.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (this.view.pendingSelectId == this.view.note2ID(item)) {
                if (!this.view.isEditing) {
                    this.view.expandableListView.setSelection(i);
                    int count = this.view.adapter.getCount();
                    if (i >= 0 && i < count) {
                        this.view.postDelayed(new DeferredItemClick(this, i), 200L);
                    }
                }
                break;
            }
        }
        this.view.pendingSelectId = 0L;
    }
}
