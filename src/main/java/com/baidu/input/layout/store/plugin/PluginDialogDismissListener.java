/*
 * Clears the host-install state that PluginButtonHandler stored for its install dialog whenever
 * that dialog is dismissed by any button.
 */
package com.baidu.input.layout.store.plugin;

import android.content.DialogInterface;

class PluginDialogDismissListener implements DialogInterface.OnDismissListener {
    final PluginButtonHandler owner;

    PluginDialogDismissListener(PluginButtonHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.pluginButton = null;
        owner.pluginPackage = null;
        owner.pluginDownload = null;
    }
}
