/*
 * Runs CloudRequestManager work on the handler's thread. A request message starts the network
 * request with the mode taken from arg1, and a show message refreshes the panel. The message codes
 * are read from the manager's fields, so sender and receiver agree.
 */
package com.baidu.input.ime.cloudinput.manage;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.emojis.SymbolSelection;
import com.baidu.input.pub.GlobalState;

class CloudMessageHandler extends Handler {
    final CloudRequestManager manager;

    CloudMessageHandler(CloudRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == manager.msgRequest) {
            manager.startRequest(msg.arg1);
        } else if (msg.what == manager.msgShow) {
            // When state flag 9 is set and there is no cloud result, the symbol selection is reset
            // before the refresh; otherwise only the refresh runs.
            if (GlobalState.stateFlags[9]) {
                if (CloudDataManager.getInstance().getResult() == null) {
                    SymbolSelection.getInstance().reset();
                }
                manager.imeController.refreshPanel();
            } else {
                manager.imeController.refreshPanel();
            }
        }
    }
}
