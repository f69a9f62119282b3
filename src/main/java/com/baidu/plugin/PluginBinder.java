package com.baidu.plugin;

import android.content.Intent;

import com.baidu.PluginLoader;

import java.io.File;

/**
 * The plugin service's side of IPluginManager: it loads plugin APKs into this process and starts,
 * removes and stops them.
 */
class PluginBinder extends PluginManagerStub {
    private final PluginManagerService service;

    PluginBinder(PluginManagerService service) {
        this.service = service;
    }

    /**
     * Starts the plugin activity that intent names; apkPath is the plugin's APK, loaded first when
     * its package is not loaded yet.
     */
    @Override
    public void startPlugin(Intent intent, String apkPath) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        if (!PluginLoader.isLoaded(intent.getComponent().getPackageName()) && apkPath != null) {
            PluginLoader.registerPlugin(service, new File(apkPath));
        }
        PluginLoader.loadTarget(service, intent);
    }

    @Override
    public void removePlugin(String id) {
        PluginLoader.unload(id);
    }

    /** Ends every plugin, and with them this process. */
    @Override
    public void stopPlugin() {
        PluginLoader.exitAll();
    }
}
