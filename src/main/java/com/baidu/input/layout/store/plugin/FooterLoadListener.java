package com.baidu.input.layout.store.plugin;

import com.baidu.input.layout.widget.GalleryListener;

/**
 * The bottom-load callback and footer of the plugin store list: reaching the bottom asks for the
 * next page, and the footer follows the outcome.
 */
class FooterLoadListener implements GalleryListener {
    final PluginListView owner;

    FooterLoadListener(PluginListView owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen() {
        owner.listView.setHasError(false);
        owner.loadMoreFooter.setStatus(2);
        owner.requestPage();
    }

    @Override
    public void onClose() {
        owner.loadMoreFooter.setStatus(3);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        owner.loadMoreFooter.setStatus(visible ? 1 : 0);
    }
}
