/*
 * Bound service that keeps one PluginBinder per plugin directory path, taken from the binding
 * intent's "_PLUGIN_dir_path_" extra. It creates that binder on first bind and drops it on unbind.
 * The latest created instance is held in a static weak reference, so that reference does not keep
 * the service alive.
 */
package com.baidu.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PluginManagerService extends Service {

    private static WeakReference<PluginManagerService> instance;

    private HashMap<String, IBinder> binders = new HashMap<String, IBinder>();

    @Override
    public void onCreate() {
        instance = new WeakReference<PluginManagerService>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra gives a null key, which HashMap accepts, so such binds share one binder.
        String plugindir = intent.getStringExtra("_PLUGIN_dir_path_");
        IBinder binder = binders.get(plugindir);
        if (binder == null) {
            binder = new PluginBinder(this);
            binders.put(plugindir, binder);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String plugindir = intent.getStringExtra("_PLUGIN_dir_path_");
        binders.remove(plugindir);
        // Returning false means onRebind will not be called for this intent.
        return false;
    }
}
