package com.baidu.megapp.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.PluginLoader;

/**
 * The host service in which a plugin service or intent service runs: the intent names the plugin package and its
 * service class ("megapp_extra_target_pacakgename", "megapp_extra_target_service"); the service is
 * loaded through the plugin's class loader and given the start and bind calls.
 */
public class ServiceProxy extends Service {
    private Service target;

    private Service targetFor(Intent intent) {
        if (target == null && intent != null) {
            String packageName = intent.getStringExtra("megapp_extra_target_pacakgename");
            String className = intent.getStringExtra("megapp_extra_target_service");
            if (className != null && PluginLoader.isLoaded(packageName)) {
                try {
                    target = (Service) PluginLoader.getLoader(packageName).getClassLoader2()
                            .loadClass(className).newInstance();
                    target.onCreate();
                } catch (Exception e) {
                    target = null;
                }
            }
        }
        return target;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service service = targetFor(intent);
        return service != null ? service.onStartCommand(intent, flags, startId) : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Service service = targetFor(intent);
        return service != null ? service.onBind(intent) : null;
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
            target = null;
        }
        super.onDestroy();
    }
}
