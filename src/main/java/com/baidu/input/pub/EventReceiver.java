/*
 * Handles broadcasts for the running ImeService. A shutdown saves engine data, a multimedia result
 * goes to the service's insert handler, and a DIY emoji notice reloads the options. Any other
 * action that carries a package Uri unloads or refreshes that package's plugin. Actions are tested
 * in that order, so only the last branch looks at the intent data.
 */
package com.baidu.input.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.input.ime.insert.ActionMode;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input_letv.ImeService;

import java.util.List;

/**
 * 输入法服务的广播接收：关机时保存数据，多媒体结果（搜索页返回的网址或图片）待回到
 * 输入框时上屏，DIY表情完成后重读设置，应用安装/更新/卸载时刷新对应插件
 */
public final class EventReceiver extends BroadcastReceiver {
    private final ImeService ime;

    public EventReceiver(ImeService ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action is ignored.
        if (action == null) {
            return;
        }
        if (Intent.ACTION_SHUTDOWN.equals(action)) {
            ime.save2Core(true, true);
        } else if (PIAbsGlobal.BAIDUIME_BROADCAST_MM_DONE.equals(action)) {
            onMultimedia(intent);
        } else if (PIAbsGlobal.BAIDUIME_BROADCAST_DIYEMOJI.equals(action)) {
            // The DIY page saved its changes to the settings file; take them over.
            if (GlobalState.stateFlags != null) {
                GlobalState.settings.loadData();
            }
        } else if (intent.getData() != null) {
            // For a package Uri such as package:com.example.app, the scheme-specific part is the
            // bare package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                PluginManager.getInstance().unloadPlugin(pkg);
            } else {
                // Any action other than removal that reaches this branch refreshes the plugin with
                // false.
                PluginManager.getInstance().refreshPlugin(pkg, false);
            }
        }
    }

    /**
     * Result 1 carries a url (with its title), result 2 a picture path. Either is held by the
     * insert handler and committed once the editor at the current anchor is back.
     */
    private void onMultimedia(Intent intent) {
        byte result = intent.getByteExtra("result", (byte) 0);
        List<String> texts = null;
        // Stays INSERT_URL unless result 2 switches it; any result other than 1 or 2 leaves texts
        // null, and nothing is inserted.
        ActionMode mode = ActionMode.INSERT_URL;
        // Result 1 also needs a non-null extras bundle; without one the result-2 test fails too,
        // and texts stays null.
        if (result == 1 && intent.getExtras() != null) {
            texts = ime.insertTextHandler.extractUrlTexts(intent);
        } else if (result == 2) {
            texts = ime.insertTextHandler.extractPicPaths(intent);
            mode = ActionMode.INSERT_WECHAT_PIC_PATH;
        }
        // An empty list is treated like no list.
        if (texts != null && texts.size() > 0) {
            // The anchor is set to the current field id before startInsert, so the pending texts
            // are tied to this editor.
            ime.insertTextHandler.setAnchor(ime.fieldId);
            ime.insertTextHandler.startInsert(texts, intent, false, mode);
        }
    }
}
