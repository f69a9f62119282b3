/*
 * Runnable that clicks a list row later: it turns the adapter position into a child index by
 * subtracting the first visible position, and performs the click with the adapter's item id only
 * if that row is currently laid out.
 */
package com.baidu.input.ime.front;

import android.view.View;

class DeferredItemClick implements Runnable {
    final SelectItemRunnable owner;
    final int position;

    DeferredItemClick(final SelectItemRunnable owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        final View item = owner.view.expandableListView.getChildAt(position
                - owner.view.expandableListView.getFirstVisiblePosition());
        // getChildAt returns null when the row has scrolled off screen, so in that case the click
        // is dropped.
        if (item != null) {
            owner.view.expandableListView.performItemClick(item, position,
                    owner.view.adapter.getItemId(position));
        }
    }
}
