/*
 * Lists installed, non-hidden plugins so that each can be uninstalled. The screen starts with an
 * empty list and a count of 0; a background thread builds the list into loadedPlugins and then
 * sends message 1 to the handler. The adapter and the handler share the plugins list and the
 * handler, and updateCount reads the list's size into the title. On destroy the adapter's progress
 * dialog is dismissed and pending handler messages are dropped.
 */
package com.baidu.input_letv;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.input.layout.store.plugin.PluginUninstallAdapter;
import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.plugin.AbsPluginDetail;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件卸载画面：列出已安装的插件，每行可卸载。插件在后台线程中读出，由handler加入列表。
 */
public class ImePluginUninstallActivity extends ImeAbsActivity {
    ListView listView;
    /**
     * The list the adapter shows; it starts empty and is the list updateCount counts.
     */
    List<PluginInfo> plugins = new ArrayList<PluginInfo>();
    /**
     * Written by the loading thread before it sends message 1, so it is only meaningful once that
     * message has arrived.
     */
    List<PluginInfo> loadedPlugins;
    PluginUninstallAdapter pluginAdapter;
    private ActivityTitle title;
    /**
     * Built with the activity; the adapter also receives it, so both the loader and the rows post
     * to it.
     */
    private final Handler handler = new PluginUninstallHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = (ActivityTitle) LayoutInflater.from(this).inflate(R.layout.activity_title, root,
                false);
        title.setListener(new PluginUninstallBackClickListener(this));
        root.addView(title);
        listView = new ListView(this);
        pluginAdapter = new PluginUninstallAdapter(plugins, this, handler);
        listView.setAdapter(pluginAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // The title shows a count of 0 until the loaded plugins arrive.
        updateCount();
        new Thread() {
            @Override
            public void run() {
                loadedPlugins = loadInstalled();
                // Sent only after loadedPlugins has been assigned, so the handler sees the
                // finished list.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * 已安装且不隐藏的插件
     */
    private static List<PluginInfo> loadInstalled() {
        List<PluginInfo> list = new ArrayList<PluginInfo>();
        // Without a PluginManager, or with no plugins, an empty list is returned.
        PluginDescription[] all = PluginManager.getInstance() == null ? null
                : PluginManager.getInstance().getAllPlugins();
        if (all != null) {
            for (PluginDescription desc : all) {
                // Null entries and kinds PluginUtil reports as hidden are left out.
                if (desc != null && !PluginUtil.getInstance().isHiddenKind(desc.flags)) {
                    PluginInfo info = new PluginInfo(desc.packageName);
                    info.setName(desc.name);
                    // Every listed entry is marked installed, since it came from the installed
                    // plugins.
                    info.setInstallStatus(AbsPluginDetail.InstallStatus.INSTALLED_NON_UPDATE);
                    info.setVersionName(desc.versionName);
                    // Local data is loaded only when the info does not already have it.
                    if (info.getLocalData() == null) {
                        PluginUtil.getInstance().loadLocalData(info);
                    }
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * 标题中显示剩余插件数
     */
    final void updateCount() {
        // For example three remaining plugins give the installed label followed by " (3)".
        title.setHeading(getString(R.string.bt_installed) + " (" + plugins.size() + ")");
    }

    @Override
    protected void onDestroy() {
        pluginAdapter.dismissProgress();
        // Drops a message 1 still in the queue, so the list is not filled for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
