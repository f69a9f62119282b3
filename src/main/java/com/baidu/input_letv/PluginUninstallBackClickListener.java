/*
 * Finishes the plugin uninstall activity when its banner back view is clicked. Other view ids are
 * ignored.
 */
package com.baidu.input_letv;

import android.view.View;

class PluginUninstallBackClickListener implements View.OnClickListener {
    PluginUninstallBackClickListener(ImePluginUninstallActivity activity) {
        pluginUninstallActivity = activity;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.banner_back:
                pluginUninstallActivity.finish();
            default:
                break;
        }
    }

    final ImePluginUninstallActivity pluginUninstallActivity;
}
