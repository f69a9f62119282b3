/*
 * Passes the gallery footer's open, close and visibility events to a CikuListView. Each one
 * updates the footer status, and open also asks for the next page while more pages remain. While
 * the list is disabled, every event is ignored.
 */
package com.baidu.input.layout.ciku;

import com.baidu.input.layout.widget.GalleryListener;

class BottomLoadListener implements GalleryListener {

    final CikuListView owner;

    BottomLoadListener(CikuListView owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen() {
        if (!owner.disabled) {
            owner.listView.setHasError(false);
            owner.footerView.setStatus(2);
            // A new page is requested only while hasMore is true; requestPage itself does nothing
            // while a request is already in flight.
            if (owner.hasMore) {
                owner.requestPage(owner.pageIndex + 1);
            }
        }
    }

    @Override
    public void onClose() {
        if (!owner.disabled) {
            owner.footerView.setStatus(3);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!owner.disabled) {
            owner.footerView.setStatus(visible ? 1 : 0);
        }
    }
}
