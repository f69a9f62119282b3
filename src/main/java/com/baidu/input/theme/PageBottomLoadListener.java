/*
 * Passes the grid's bottom-load events to BoutiquePage: opening clears the grid's error flag, sets
 * footer status 2 and requests the next page with loadedCount, while close and visibility changes
 * only set the footer status.
 */
package com.baidu.input.theme;

import com.baidu.input.layout.widget.GalleryListener;

class PageBottomLoadListener implements GalleryListener {
    final BoutiquePage page;

    PageBottomLoadListener(BoutiquePage boutiquePage) {
        page = boutiquePage;
    }

    @Override
    public void onOpen() {
        page.gridView.setHasError(false);
        page.footerView.setStatus(2);
        page.loadThemes(page.loadedCount);
    }

    @Override
    public void onClose() {
        page.footerView.setStatus(3);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        page.footerView.setStatus(visible ? 1 : 0);
    }
}
