/*
 * Receives download results from EmojiPluginInstaller.toUI on the handler's thread and closes the
 * loading dialog held in GlobalState.dialog. It then opens the emoji plugin for result_code 0 or
 * shows the error dialog for 1; other codes only close the dialog. A message without result_code
 * reads as 0.
 */
package com.baidu.input.ime.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.pub.GlobalState;

/** 处理表情插件下载结果的handler */
class PluginInstallHandler extends Handler {
    final EmojiPluginInstaller owner;

    PluginInstallHandler(EmojiPluginInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (GlobalState.dialog != null) {
            GlobalState.dialog.dismiss();
            GlobalState.dialog = null;
        }
        Bundle b = msg.getData();
        switch (b.getInt("result_code")) {
            case 0:
                if (GlobalState.dialog != null) {
                    GlobalState.dialog.dismiss();
                }
                owner.openPlugin();
                break;
            case 1:
                if (GlobalState.dialog != null) {
                    GlobalState.dialog.dismiss();
                }
                owner.showErrorDialog();
                break;
        }

    }
}
