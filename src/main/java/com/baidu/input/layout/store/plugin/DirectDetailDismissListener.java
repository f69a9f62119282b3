package com.baidu.input.layout.store.plugin;

import android.widget.PopupWindow;

/**
 * Lets the detail view clean up once its popup is gone, then re-checks the install
 * statuses, since a detail opened directly for a package may have installed it.
 */
class DirectDetailDismissListener implements PopupWindow.OnDismissListener {
    final PluginListView owner;
    final PluginDetailView detailView;

    DirectDetailDismissListener(PluginListView owner, PluginDetailView detailView) {
        this.owner = owner;
        this.detailView = detailView;
    }

    @Override
    public void onDismiss() {
        detailView.onDismiss();
        owner.refreshInstallStatus(true);
    }
}
