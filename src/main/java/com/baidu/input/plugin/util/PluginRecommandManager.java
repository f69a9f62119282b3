/*
 * Keeps one process-wide list of recommended plugin menu icons. setRecommendList replaces the list
 * and writes it as JSON under logo_menu in the plugin_recommend preferences. onPluginUninstalled
 * marks matching icons. Each method locks the single instance.
 */
package com.baidu.input.plugin.util;

import android.content.Context;

import com.baidu.input.ime.editor.popupdelegate.logomenu.PluginMenuIcon;
import com.baidu.input.pub.GlobalState;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐插件的菜单项：由推荐请求更新，并以JSON保存；推荐的插件被卸载时，其菜单项回到未安装状态。
 */
public final class PluginRecommandManager {
    private static PluginRecommandManager instance;

    /**
     * The entries are copied in, so adding to or removing from the caller's list later leaves this
     * one unchanged.
     */
    private final List<PluginMenuIcon> recommendList = new ArrayList<PluginMenuIcon>();

    private PluginRecommandManager() {
    }

    public static synchronized PluginRecommandManager getInstance() {
        if (instance == null) {
            instance = new PluginRecommandManager();
        }
        return instance;
    }

    public synchronized void setRecommendList(List<PluginMenuIcon> list) {
        recommendList.clear();
        // A null list just empties this one, and the empty list is still saved.
        if (list != null) {
            recommendList.addAll(list);
        }
        save();
    }

    public synchronized void onPluginUninstalled(String packageName) {
        for (PluginMenuIcon icon : recommendList) {
            // Every icon with that package is marked, not only the first. The mark is held in
            // memory and is written only by the next setRecommendList.
            if (icon.getPackageName() != null && icon.getPackageName().equals(packageName)) {
                icon.setNotInstalled(true);
            }
        }
    }

    private void save() {
        // apply queues the write asynchronously, so the call returns before the data is on disk.
        String json = new PluginJsonParser().buildLogoMenuJson(recommendList);
        GlobalState.getAppContext().getSharedPreferences("plugin_recommend", Context.MODE_PRIVATE).edit()
                .putString("logo_menu", json).apply();
    }
}
