/*
 * Posted from PluginInstallDialog.onProcessChanged to build the plugin-installed alert, with open
 * and cancel buttons, on the dialog's handler.
 */
package com.baidu;

import com.baidu.input_letv.R;

class PluginInstalledAlertRunnable implements Runnable {
    final PluginInstallDialog owner;

    PluginInstalledAlertRunnable(PluginInstallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.buildAlert((byte) 40,
                owner.context.getString(R.string.noti_plugin_installed), R.string.bt_open,
                R.string.bt_cancel, 0);
    }
}
