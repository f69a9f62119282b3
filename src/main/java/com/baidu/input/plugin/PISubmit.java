/*
 * Asks the host to bind its plugin interface service for one plugin package.
 */
package com.baidu.input.plugin;

import android.content.Context;
import android.content.Intent;

import com.baidu.plugin.IPluginInterfaceService;
import com.baidu.plugin.PluginInterfaceService;

/**
 * 插件向宿主提交标记：绑定宿主的插件接口服务，连上后为插件包置标记。
 */
public class PISubmit {
    IPluginInterfaceService mPluginService;

    public void submit(Context context, String pluginPackage) {
        // Each call builds a new connection that holds this object and the package.
        // BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(new Intent(context, PluginInterfaceService.class),
                new PluginServiceConnection(this, pluginPackage), Context.BIND_AUTO_CREATE);
    }
}
