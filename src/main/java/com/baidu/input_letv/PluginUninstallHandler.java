/*
 * Updates the plugin uninstall list from messages. A what of 0 removes the selected plugin, 1
 * appends newly loaded plugins, and 2 shows an uninstall failure message. Every message is ignored
 * while the adapter is null.
 */
package com.baidu.input_letv;

import android.os.Handler;
import android.os.Message;

class PluginUninstallHandler extends Handler {
    PluginUninstallHandler(ImePluginUninstallActivity activity) {
        pluginUninstallActivity = activity;
    }

    public void handleMessage(Message msg) {
        if (pluginUninstallActivity.pluginAdapter != null) {
            switch (msg.what) {
                case 0:
                    if (pluginUninstallActivity.listView != null && pluginUninstallActivity.plugins != null) {
                        // A selected position of -1 means nothing is selected. The bounds check
                        // stops a stale index from removing past the end of the list.
                        int i = pluginUninstallActivity.pluginAdapter.getSelectedPosition();
                        if (i != -1 && i < pluginUninstallActivity.plugins.size()) {
                            pluginUninstallActivity.plugins.remove(i);
                            pluginUninstallActivity.pluginAdapter.notifyDataSetChanged();
                            pluginUninstallActivity.updateCount();
                            // The selection is reset after removal, so a repeated what 0 does not
                            // remove the item that moved into that slot.
                            pluginUninstallActivity.pluginAdapter.setSelectedPosition(-1);
                        }
                    }
                    break;
                case 1:
                    if (pluginUninstallActivity.listView != null && pluginUninstallActivity.plugins != null && pluginUninstallActivity.loadedPlugins != null
                            && pluginUninstallActivity.loadedPlugins.size() > 0) {
                        // Loaded plugins are appended to the existing list rather than replacing
                        // it. A null or empty loaded list leaves the list unchanged.
                        pluginUninstallActivity.plugins.addAll(pluginUninstallActivity.loadedPlugins);
                        pluginUninstallActivity.pluginAdapter.notifyDataSetChanged();
                        pluginUninstallActivity.updateCount();
                    }
                    // Runs even when the append was skipped, so a null or empty plugin list always
                    // shows the no-plugin message.
                    if (pluginUninstallActivity.plugins == null || pluginUninstallActivity.plugins.size() == 0) {
                        pluginUninstallActivity.pluginAdapter.showMessage(pluginUninstallActivity.getString(R.string.plugin_no_app));
                    }
                    break;
                case 2:
                    pluginUninstallActivity.pluginAdapter.showMessage(pluginUninstallActivity.getString(R.string.plugin_uninstall_fail));
                    break;
                // Other what values do nothing.
                default:
            }
        }
    }

    final ImePluginUninstallActivity pluginUninstallActivity;
}
