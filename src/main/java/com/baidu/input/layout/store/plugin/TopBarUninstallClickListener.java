/*
 * Opens the plugin uninstall activity from the plugin list's context when the top bar button is
 * tapped, then adds to a count in the global settings.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Intent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImePluginUninstallActivity;

class TopBarUninstallClickListener implements View.OnClickListener
{
    final PluginListView pluginListView;
    
    TopBarUninstallClickListener(final PluginListView pluginListView) {
        this.pluginListView = pluginListView;
    }
    
    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.setClass(this.pluginListView.mContext, ImePluginUninstallActivity.class);
        this.pluginListView.mContext.startActivity(intent);
        // Settings may be absent, and then the tap is simply not counted.
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 580);
        }
    }
}
