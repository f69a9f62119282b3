/*
 * Click handler for the store's manage row: starts ImePluginUninstallActivity with the adapter's
 * context and, when GlobalState.settings exists, adds to counter 580.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Intent;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImePluginUninstallActivity;

class UninstallClickListener implements View.OnClickListener {
    final PluginStoreAdapter adapter;

    UninstallClickListener(PluginStoreAdapter adapter) {
        super();
        this.adapter  = adapter;
    }

    @Override
    public void onClick(View v) {
        // An explicit intent that names the activity class and carries no extras.
        Intent intent = new Intent();
        intent.setClass(adapter.mContext, ImePluginUninstallActivity.class);
        adapter.mContext.startActivity(intent);
        if (GlobalState.settings != null)
            GlobalState.settings.addCount((short) 580);
    }
}
