/*
 * Handles the confirm button of the uninstall guide. It closes the global dialog, asks
 * PluginManager to reload the named plugin, and shows a success toast if a description comes back
 * or a failure toast otherwise.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

final class UninstallConfirmListener
  implements DialogInterface.OnClickListener
{
  final String pluginName;

  UninstallConfirmListener(String pluginName)
  {
    this.pluginName = pluginName;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (PluginUninstallGuide.mContext == null) {
      return;
    }
    // Closes GlobalState.dialog, not the dialog argument.
    GlobalState.dialog.dismiss();
    PluginDescription description = null;
    if (PluginManager.getInstance() != null) {
      // If there is no PluginManager instance, description stays null and the failure toast is
      // shown.
      description = PluginManager.getInstance().reloadPlugin(this.pluginName);
    }
    Toast.makeText(PluginUninstallGuide.mContext, description != null ? R.string.plugin_uninstall_success : R.string.plugin_uninstall_fail, Toast.LENGTH_SHORT).show();
  }
}
