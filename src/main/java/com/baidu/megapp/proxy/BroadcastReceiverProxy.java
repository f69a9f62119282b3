package com.baidu.megapp.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.PluginLoader;

/**
 * Hands a broadcast meant for a plugin's receiver to that receiver: the intent names the plugin
 * package and the receiver class ("megapp_extra_target_pacakgename",
 * "megapp_extra_target_receiver"), which is loaded through the plugin's class loader.
 */
public class BroadcastReceiverProxy extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("megapp_extra_target_pacakgename");
        String className = intent.getStringExtra("megapp_extra_target_receiver");
        if (className == null || !PluginLoader.isLoaded(packageName)) {
            return;
        }
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) PluginLoader.getLoader(packageName)
                    .getClassLoader2().loadClass(className).newInstance();
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            // A receiver that cannot be loaded misses the broadcast.
        }
    }
}
