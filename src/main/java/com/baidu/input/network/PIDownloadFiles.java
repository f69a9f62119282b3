/*
 * Binds to PluginInterfaceService with BIND_AUTO_CREATE, which creates the service if it is not
 * running. The plugin's details travel in a PluginServiceConnection built with this object, which
 * holds them until the binding completes.
 */
package com.baidu.input.network;

import android.content.Context;
import android.content.Intent;

import com.baidu.plugin.IPluginInterfaceService;
import com.baidu.plugin.PluginInterfaceService;

/**
 * 插件请宿主下载文件：绑定宿主的插件接口服务，连上后报告要下载的插件文件。
 */
public class PIDownloadFiles {
    public IPluginInterfaceService mPluginService;

    public void download(Context context, String pluginId, String pluginUrl, String pluginMd5, int pluginType,
            String pluginExtra, byte pluginMode) {
        // bindService returns at once; the work happens later, on the connection's callbacks.
        context.bindService(new Intent(context, PluginInterfaceService.class),
                new PluginServiceConnection(this, pluginId, pluginUrl, pluginMd5,
                        pluginType, pluginExtra, pluginMode), Context.BIND_AUTO_CREATE);
    }
}
