package com.baidu.input.layout.store.plugin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail of the tapped plugin; with a banner header row, list positions are one past
 * the plugin indexes and the header itself opens nothing.
 */
class PluginItemClickListener implements AdapterView.OnItemClickListener {
    final PluginListView owner;
    final boolean bannerEmpty;

    PluginItemClickListener(PluginListView owner, boolean bannerEmpty) {
        this.owner = owner;
        this.bannerEmpty = bannerEmpty;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bannerEmpty) {
            owner.showDetailAt(position);
        } else if (position > 0) {
            owner.showDetailAt(position - 1);
        }
    }
}
