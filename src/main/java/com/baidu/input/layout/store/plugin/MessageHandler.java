/*
 * Applies result codes that PluginListView posts to itself, on the thread of this Handler's
 * looper. Codes 0 and 1 record a parsed or a failed page load and call applyLoadResult only if the
 * banner has already answered. Code 2 shows a String payload as a toast, code 3 enables the
 * uninstall button, and any other code is ignored.
 */
package com.baidu.input.layout.store.plugin;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    final PluginListView pluginListView;
    
    MessageHandler(final PluginListView pluginListView) {
        this.pluginListView = pluginListView;
    }
    
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 0: {
                this.pluginListView.dataReady = true;
                this.pluginListView.loadState = 0;
                // arg1 is 1 when the response marked the last page and 0 otherwise;
                // applyLoadResult offers more pages only for 0.
                this.pluginListView.pageFlag = message.arg1;
                // Until the banner answers, only the flags are stored and the list stays
                // unchanged.
                if (this.pluginListView.banner.isResponded()) {
                    this.pluginListView.applyLoadResult();
                    break;
                }
                break;
            }
            case 1: {
                this.pluginListView.dataReady = true;
                this.pluginListView.loadState = 1;
                if (this.pluginListView.banner.isResponded()) {
                    this.pluginListView.applyLoadResult();
                    break;
                }
                break;
            }
            case 2: {
                if (message.obj != null && message.obj instanceof String) {
                    this.pluginListView.showToast((String) message.obj);
                    break;
                }
                break;
            }
            case 3: {
                this.pluginListView.setUninstallBtnEnable(true);
                break;
            }
        }
    }
}
