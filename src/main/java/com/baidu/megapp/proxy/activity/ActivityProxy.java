package com.baidu.megapp.proxy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.PluginLoader;
import com.baidu.megapp.ma.MAActivity;

/**
 * The host activity in which a plugin activity runs. The intent names the plugin package and the
 * plugin's activity class ("megapp_extra_target_pacakgename", "megapp_extra_target_activity");
 * the class is loaded through the plugin's class loader, and this activity stays on the plugin's
 * activity stack while it lives.
 */
public class ActivityProxy extends Activity {
    private MAActivity target;
    private PluginLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTargetActivity();
    }

    /** The plugin activity hosted here, or null while none is loaded. */
    public MAActivity getTarget() {
        return target;
    }

    public void loadTargetActivity() {
        String packageName = getIntent().getStringExtra("megapp_extra_target_pacakgename");
        String className = getIntent().getStringExtra("megapp_extra_target_activity");
        if (target != null || className == null || !PluginLoader.isLoaded(packageName)) {
            return;
        }
        loader = PluginLoader.getLoader(packageName);
        try {
            Class<?> clazz = loader.getClassLoader2().loadClass(className);
            // The base class itself stands for "no own activity" and is not instantiated.
            if (MAActivity.class.isAssignableFrom(clazz) && clazz != MAActivity.class) {
                target = (MAActivity) clazz.newInstance();
            }
        } catch (Exception e) {
            target = null;
        }
        loader.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.popActivity(this);
        }
        super.onDestroy();
    }
}
