package com.baidu.input.layout.store.plugin;

import android.widget.PopupWindow;

/**
 * Lets the detail view clean up once its popup is gone..
 */
class DetailPopupDismissListener implements PopupWindow.OnDismissListener {
    final PluginListView owner;
    final PluginDetailView detailView;

    DetailPopupDismissListener(PluginListView owner, PluginDetailView detailView) {
        this.owner = owner;
        this.detailView = detailView;
    }

    @Override
    public void onDismiss() {
        detailView.onDismiss();
    }
}
