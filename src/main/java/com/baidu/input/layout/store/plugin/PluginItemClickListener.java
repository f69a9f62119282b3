package com.baidu.input.layout.store.plugin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail of the tapped plugin. The adapter's row 0 is the manage entry, so plugin i is
 * row i + 1; a banner header row shifts the rows by one more, and neither opens anything.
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
        int row = bannerEmpty ? position : position - 1;
        if (row > 0) {
            owner.showDetailAt(row - 1);
        }
    }
}
