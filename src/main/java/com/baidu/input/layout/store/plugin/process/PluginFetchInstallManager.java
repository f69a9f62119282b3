/*
 * Keeps one runner per package name in a map and runs them on a fixed pool of three threads.
 * execute registers a runner and then submits it. Runners remove themselves through detachListener
 * and unregister when they finish, and cancelRunner removes and stops one early. Each map access
 * locks on the singleton instance.
 */
package com.baidu.input.layout.store.plugin.process;

import com.baidu.input.plugin.AbsPluginDetail;
import com.baidu.input.plugin.PluginExtraDetail;
import com.baidu.input.plugin.PluginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginFetchInstallManager {
    private static PluginFetchInstallManager instance;

    private Map<String, AbsPluginFetchInstallRunner> runnerMap;
    private ExecutorService executor;

    public static synchronized PluginFetchInstallManager getInstance() {
        if (instance == null) {
            synchronized (PluginFetchInstallManager.class) {
                if (instance == null) {
                    instance = new PluginFetchInstallManager();
                }
            }
        }
        return instance;
    }

    private PluginFetchInstallManager() {
        runnerMap = new HashMap<String, AbsPluginFetchInstallRunner>();
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Picks the runner type from the detail's class, checking PluginExtraDetail first; null or any
     * other type gives null. The runner is not registered until execute is called.
     */
    public AbsPluginFetchInstallRunner createRunner(AbsPluginDetail pi, PluginFetchInstallListener listener) {
        if (pi != null) {
            if (pi instanceof PluginExtraDetail) {
                return new DirectFetchInstallRunner((PluginExtraDetail) pi, listener);
            } else if (pi instanceof PluginInfo) {
                return new NetFetchInstallRunner((PluginInfo) pi, listener);
            }
        }
        return null;
    }

    // 获取进度
    public int getProgress(String packageName) {
        // -1 means no runner is registered for the package, for example before execute or after
        // the task has finished.
        int progress = -1;
        synchronized (PluginFetchInstallManager.instance) {
            AbsPluginFetchInstallRunner runner = runnerMap.get(packageName);
            if (runner != null) {
                progress = runner.getProgress();
            }
        }
        return progress;
    }

    // 取消下载（安装）任务
    public void cancelRunner(String packageName) {
        AbsPluginFetchInstallRunner runner = null;
        synchronized (PluginFetchInstallManager.instance) {
            runner = runnerMap.get(packageName);
            runnerMap.remove(packageName);
        }
        // The listener is cleared before cancel so that callbacks the cancelled task still makes
        // no longer reach the old listener; both steps run outside the lock.
        if (runner != null) {
            runner.clearListener();
            runner.cancel();
        }
    }

    // 设置runner监听
    public boolean setRunnerListener(String packageName, PluginFetchInstallListener listener) {
        // Returns true only when a runner is registered, so a caller can attach a new listener to
        // a task already in progress.
        boolean exist = false;
        synchronized (PluginFetchInstallManager.instance) {
            AbsPluginFetchInstallRunner runner = runnerMap.get(packageName);
            if (runner != null) {
                runner.setListener(listener);
                exist = true;
            }
        }
        return exist;
    }

    public void execute(String pkgName, final AbsPluginFetchInstallRunner runner) {
        // Registering before submitting keeps a fast runner's unregister from running first and
        // leaving a stale entry.
        register(pkgName, runner);
        executor.execute(runner);
    }

    public void register(String packageName, AbsPluginFetchInstallRunner runner) {
        synchronized (PluginFetchInstallManager.instance) {
            runnerMap.put(packageName, runner);
        }
    }

    public void unregister(String packageName) {
        synchronized (PluginFetchInstallManager.instance) {
            runnerMap.remove(packageName);
        }
    }

    // 分离监听器
    public boolean detachListener(String packageName) {
        boolean exist = false;
        synchronized (PluginFetchInstallManager.instance) {
            AbsPluginFetchInstallRunner runner = runnerMap.get(packageName);
            if (runner != null) {
                runner.clearListener();
                exist = true;
            }
        }
        return exist;
    }
}
