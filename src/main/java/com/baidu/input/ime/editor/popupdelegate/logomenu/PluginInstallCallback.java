/*
 * Opens the plugin panel of the owning PluginMenuIcon when its state callback reports a selection,
 * and ignores dismissals.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import com.baidu.input.StateCallback;

class PluginInstallCallback implements StateCallback
{
  final PluginMenuIcon owner;

  PluginInstallCallback(PluginMenuIcon owner)
  {
    this.owner = owner;
  }

  @Override
  public void onSelected(byte type)
  {
    this.owner.openPluginPanel();
  }

  @Override
  public void onDismissed(byte type)
  {
  }
}
