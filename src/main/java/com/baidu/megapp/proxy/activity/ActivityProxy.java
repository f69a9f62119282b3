package com.baidu.megapp.proxy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.PluginLoader;
import com.baidu.TargetActivityProvider;
import com.baidu.megapp.ma.MAActivity;

import java.lang.reflect.Method;

/**
 * The host activity in which a plugin activity runs. The intent names the plugin package and the
 * plugin's activity class ("megapp_extra_target_pacakgename", "megapp_extra_target_activity");
 * the class is loaded through the plugin's class loader and runs in this activity, which gives it
 * each lifecycle call it gets itself and stays on the plugin's activity stack while it lives.
 */
public class ActivityProxy extends Activity implements TargetActivityProvider {
    private MAActivity target;
    private PluginLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTargetActivity();
        runTarget("onCreate", savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        runTarget("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        runTarget("onResume");
    }

    @Override
    protected void onPause() {
        runTarget("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        runTarget("onStop");
        super.onStop();
    }

    /**
     * Gives the plugin activity the lifecycle call name (with the saved state for onCreate); the
     * calls are the Activity's own protected methods, which the plugin activity overrides.
     */
    private void runTarget(String name, Bundle... state) {
        if (target == null) {
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod(name,
                    state.length == 0 ? new Class<?>[0] : new Class<?>[] { Bundle.class });
            method.setAccessible(true);
            method.invoke(target, (Object[]) state);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The plugin activity hosted here, or null while none is loaded. */
    @Override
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
                target.setTargetPackageName(packageName);
                target.setActivityProxy(this);
                target.setIntent(getIntent());
            }
        } catch (Exception e) {
            target = null;
        }
        loader.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        runTarget("onDestroy");
        if (loader != null) {
            loader.popActivity(this);
        }
        super.onDestroy();
    }
}
