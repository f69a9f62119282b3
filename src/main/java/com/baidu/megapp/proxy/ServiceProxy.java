package com.baidu.megapp.proxy;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.PluginLoader;

import java.lang.reflect.Method;

/**
 * The host service in which a plugin service or intent service runs: the intent names the plugin
 * package and its service class ("megapp_extra_target_pacakgename", "megapp_extra_target_service");
 * the service is loaded through the plugin's class loader and given the start and bind calls.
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
                    if (!(target instanceof IntentService)) {
                        target.onCreate();
                    }
                } catch (Exception e) {
                    target = null;
                }
            }
        }
        return target;
    }

    /**
     * A plugin intent service handles the intent on a thread of its own; it is not attached to the
     * system, so its own queue, which stops the service through the system, is not used.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final Service service = targetFor(intent);
        if (service instanceof IntentService) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                        handle.setAccessible(true);
                        handle.invoke(service, intent);
                    } catch (Exception e) {
                        // The intent is dropped when the service cannot take it.
                    }
                }
            }).start();
            return START_NOT_STICKY;
        }
        return service != null ? service.onStartCommand(intent, flags, startId) : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Service service = targetFor(intent);
        return service != null ? service.onBind(intent) : null;
    }

    @Override
    public void onDestroy() {
        if (target != null && !(target instanceof IntentService)) {
            target.onDestroy();
            target = null;
        }
        super.onDestroy();
    }
}
