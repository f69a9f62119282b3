/*
 * Relays gallery events to the store layout. Opening clears the grid's error flag, sets footer
 * status 2 and reloads data. Closing sets status 3, and visibility changes set status 1 or 0.
 */
package com.baidu.input.layout.store.emoji;

import com.baidu.input.layout.widget.GalleryListener;

class DownloadStatusListener implements GalleryListener {
    final EmojiStoreBaseLayout outer;

    DownloadStatusListener(EmojiStoreBaseLayout outer) {
        this.outer = outer;
    }

    @Override
    public void onOpen() {
        outer.gridView.setHasError(false);
        outer.footerView.setStatus(2);
        outer.loadData();
    }

    @Override
    public void onClose() {
        outer.footerView.setStatus(3);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        outer.footerView.setStatus(visible ? 1 : 0);
    }
}
