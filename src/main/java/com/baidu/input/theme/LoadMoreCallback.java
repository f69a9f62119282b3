/*
 * Relays load-more footer events to the owning OnlineThemeView: opening clears the grid's error
 * flag, puts the footer in its loading status and requests the next batch from loadedCount.
 */
package com.baidu.input.theme;

import com.baidu.input.layout.widget.GalleryListener;

class LoadMoreCallback implements GalleryListener {
    final OnlineThemeView owner;

    LoadMoreCallback(OnlineThemeView onlineTheme) {
        owner = onlineTheme;
    }

    @Override
    public void onOpen() {
        owner.gridView.setHasError(false);
        owner.loadMoreFooter.setStatus(2);
        owner.loadPage(owner.loadedCount);
    }

    @Override
    public void onClose() {
        owner.loadMoreFooter.setStatus(3);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        owner.loadMoreFooter.setStatus(visibility ? 1 : 0);
    }

}
