/*
 * Loads plugin APK or JAR files into the host app and runs their components through proxy
 * activities, services and receivers. Each registered plugin gets one PluginLoader, kept in a
 * static map by package name. It holds a DexClassLoader, Resources and Theme built from the file,
 * plus a stack of the plugin's live activities. A first launch goes through loadTarget, which
 * queues intents and starts a pooled root activity; launchIntents then creates the plugin's
 * MAApplication and dispatches the queue. The remap methods point intents at proxy classes,
 * carrying the real target in extras, and unload and exitAll tear loaders down.
 */
package com.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.input.pub.ReflectUtils;
import com.baidu.megapp.api.ILoadingViewCreator;
import com.baidu.megapp.install.ApkInstaller;
import com.baidu.megapp.ma.MAActivity;
import com.baidu.megapp.ma.MAApplication;
import com.baidu.megapp.ma.MAIntentService;
import com.baidu.megapp.ma.MAService;
import com.baidu.megapp.proxy.BroadcastReceiverProxy;
import com.baidu.megapp.proxy.ServiceProxy;
import com.baidu.megapp.proxy.activity.ActivityProxy;
import com.baidu.megapp.proxy.activity.RootActivity;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PluginLoader {

    /**
     * Loaded plugins keyed by package name; only the two register methods add entries, and unload
     * removes them.
     */
    private static HashMap<String, PluginLoader> pluginLoaders = new HashMap();
    /**
     * Root activity class names not yet handed out; allocateActivityProxy takes from the front and
     * releaseActivityProxy appends, moving names between this list and usedActivityProxies.
     */
    private static List<String> availableActivityProxies = new ArrayList();
    private static List<String> usedActivityProxies = new ArrayList();
    /**
     * Intents waiting for a plugin whose application is not created yet, keyed by plugin package;
     * a present key means a first start is in progress. Every access is synchronized on this map.
     */
    private static Map<String, List<Intent>> pendingIntents = new HashMap();
    private static Map<String, ILoadingViewCreator> loadingViewCreators = new HashMap();
    private ClassLoader classLoader;
    private Resources resources;
    private Resources.Theme theme;
    private AssetManager assetManager;
    private PluginInfo pluginInfo;
    private final Context context;
    /**
     * Live plugin activities with the newest first, since pushActivity adds at the head;
     * resolveLaunchMode, moveToBack and finishAllActivities rely on that order.
     */
    private LinkedList<Activity> activityStack;
    private final File apkFile;
    private File dataDir;
    private boolean dataWithPrefix = true;
    /**
     * Set by launchIntents after the plugin application's onCreate returns; loadTarget uses it to
     * choose between queuing and launching directly.
     */
    private boolean applicationCreated = false;
    private MAApplication application;
    /**
     * Package name of the host context, not of the plugin.
     */
    private String packageName;
    
	static {
        // Fills the pool with RootActivity1 to RootActivity10, which caps how many plugins can be
        // started at once through loadTarget.
        availableActivityProxies.clear();
        usedActivityProxies.clear();
        for (int i = 1; i <= 10; i++) {
            String activityName = "com.baidu.megapp.proxy.activity.root.RootActivity" + i;
            availableActivityProxies.add(activityName);
        }
    }

    private PluginLoader(Context context, File apk) {
        this.context = context.getApplicationContext();
        this.apkFile = apk;
        this.activityStack = new LinkedList();
        this.packageName = context.getPackageName();

        // The steps run in dependency order: the file is checked before it is parsed, plugin info
        // must exist before prepareDataDir reads its metadata, and the class loader needs dataDir
        // for its dex output and lib folder. If any step throws, no loader is built or registered.
        checkApkFile();
        createPluginInfo();
        prepareDataDir();
        createClassLoader();
        initResources();
        finishInit();
    }

    public boolean isDataWithPrefix() {
        return this.dataWithPrefix;
    }

    public String getApkPath() {
        return this.apkFile.getAbsolutePath();
    }

    public String getLibPath() {
        // Native library folder under dataDir, so the path is only meaningful after prepareDataDir
        // has run.
        return new File(this.dataDir, "lib").getAbsolutePath();
    }

    /**
     * Throws IllegalArgumentException instead of returning null, both for a null name and for a
     * package that was never registered or was unloaded.
     */
    public static PluginLoader getLoader(String packageName) {
        PluginLoader loader = null;
        if (packageName != null)
            loader = (PluginLoader) pluginLoaders.get(packageName);

        if (loader == null) {
            throw new IllegalArgumentException(packageName + " not loaded, Make sure you have call the init method!");
        }

        return loader;
    }

    public static boolean isLoaded(String apkPackageName) {
        if (apkPackageName == null) {
            return false;
        }
        return pluginLoaders.containsKey(apkPackageName);
    }

    /**
     * True only once launchIntents has finished creating the plugin's application; an unregistered
     * package gives false.
     */
    private static boolean isApplicationCreated(String apkPackageName) {
        if (apkPackageName == null) {
            return false;
        }

        PluginLoader pluginLoader = (PluginLoader) pluginLoaders.get(apkPackageName);
        return (pluginLoader != null) && (pluginLoader.applicationCreated);
    }

    public static void clearPendingIntents(String targetPackageName) {
        if (targetPackageName == null) {
            return;
        }
        synchronized (pendingIntents) {
            pendingIntents.remove(targetPackageName);
        }
    }

    public static void setLoadingViewCreator(String targetPackageName, ILoadingViewCreator creator) {
        if (targetPackageName == null) {
            return;
        }

        loadingViewCreators.put(targetPackageName, creator);
    }

    public static ILoadingViewCreator getLoadingViewCreator(String targetPackageName) {
        if (targetPackageName == null) {
            return null;
        }
        return (ILoadingViewCreator) loadingViewCreators.get(targetPackageName);
    }

    public static boolean hasPendingIntents(String targetPackageName) {
        if (targetPackageName == null)
            return false;
        boolean hasPendingIntent = false;
        synchronized (pendingIntents) {
            hasPendingIntent = pendingIntents.containsKey(targetPackageName);
        }
        return hasPendingIntent;
    }

    /**
     * Three cases: if a pending list exists, the intent is appended and sent later with the rest;
     * if the application exists, the intent goes straight to launchIntents; otherwise a new
     * pending list is opened with this intent and a pooled root activity is started, carrying the
     * target package, MAActivity and the requested class name as extras.
     */
    public static void loadTarget(Context fromContext, Intent intent) {
        String targetPackageName = intent.getComponent().getPackageName();
        if (TextUtils.isEmpty(targetPackageName)) {
            throw new RuntimeException("*** loadTarget with null packagename!");
        }
        boolean appCreated;
        // The check and the insert share one lock, so two concurrent first launches of the same
        // plugin open one pending list and start one root activity.
        synchronized (pendingIntents) {
            List<Intent> intents = (List) pendingIntents.get(targetPackageName);
            if (intents != null) {
                intents.add(intent);
                return;
            }
            appCreated = isApplicationCreated(targetPackageName);
            if (!appCreated) {
                intents = new ArrayList();
                intents.add(intent);
                pendingIntents.put(targetPackageName, intents);
            }
        }
        if (appCreated) {
            launchIntents(fromContext, intent);
        } else {
            // An empty name means all ten root activities are in use.
            String activityName = allocateActivityProxy();
            if (TextUtils.isEmpty(activityName)) {
                throw new RuntimeException("10 plugin apk have been loaded to host");
            }

            Class rootActivityClass = null;
            try {
                rootActivityClass = Class.forName(activityName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            Intent targetIntent = new Intent(intent);
            targetIntent.setClass(fromContext, rootActivityClass);
            // A context that is not an activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (!(fromContext instanceof Activity)) {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            targetIntent.putExtra("megapp_extra_target_pacakgename", targetPackageName);
            targetIntent.putExtra("megapp_extra_target_activity", MAActivity.class.getName());
            targetIntent.putExtra("megapp_extra_target_redirect_activity",
                    intent.getComponent().getClassName());
            fromContext.startActivity(targetIntent);
        }
    }

    /**
     * Creates the plugin application on first use, then dispatches either the pending intents or
     * just the given one. The first call must pass a RootActivity, which becomes the application's
     * base activity; any other context throws. Returns true if at least one activity was started;
     * services and stub intents do not count.
     */
    public static boolean launchIntents(Context fromContext, Intent intent) {
        String targetPackageName = intent.getComponent().getPackageName();
        PluginLoader pluginLoader = (PluginLoader) pluginLoaders.get(targetPackageName);
        if (pluginLoader == null) {
            throw new IllegalArgumentException(targetPackageName + " not loaded, Make sure you have call the init method!");
        }
        List<Intent> intents = null;

        if ((!pluginLoader.applicationCreated) && (pluginLoader.application == null)) {

            // An empty name or plain android.app.Application means no custom application, so a
            // bare MAApplication is used; a declared class that does not extend MAApplication
            // makes asSubclass throw, which is rethrown as RuntimeException.
            String applicationName = pluginLoader.pluginInfo.getApplicationClassName();
            if ((applicationName != null) && (!"".equals(applicationName))
                    && (!Application.class.getName().equals(applicationName))) {
                try {
                    pluginLoader.application = ((MAApplication) (pluginLoader.classLoader
                            .loadClass(applicationName).asSubclass(MAApplication.class)).newInstance());
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                pluginLoader.application = new MAApplication();
            }
            // context holds the host's application context, which is what this cast expects.
            pluginLoader.application.setApplicationProxy((Application) pluginLoader.context);
            pluginLoader.application.setPackageName(targetPackageName);

            if ((fromContext instanceof RootActivity)) {
                pluginLoader.application.setBaseActivity((Activity) fromContext);
            } else {
                throw new IllegalArgumentException("*** enter proxy without root activity");
            }
            pluginLoader.application.onCreate();

            pluginLoader.applicationCreated = true;
            synchronized (pendingIntents) {
                // Removing the list here ends the pending state for this plugin. The list still
                // starts with the intent that opened it in loadTarget, so that intent is
                // dispatched too.
                intents = pendingIntents.remove(targetPackageName);
            }
        }
        if (intents == null) {
            intents = new ArrayList();
            intents.add(intent);
        }

        boolean launched = false;

        for (Iterator iter = intents.iterator(); iter.hasNext();) {
            Intent pending = (Intent) iter.next();
            String targetClassName = pending.getComponent().getClassName();
            // The megapp_loadtarget_stub class name only forces the plugin to load and launches
            // nothing; an empty class name falls back to the plugin's default activity.
            if (!TextUtils.equals(targetClassName, "megapp_loadtarget_stub")) {
                if (TextUtils.isEmpty(targetClassName)) {
                    targetClassName = pluginLoader.getPluginInfo().getDefaultActivityName();
                }

                Class targetClass = null;
                try {
                    targetClass = pluginLoader.classLoader.loadClass(targetClassName);
                } catch (Exception e) {
                    // A class that cannot be loaded is treated as an activity.
                    targetClass = MAActivity.class;
                }

                if ((MAIntentService.class.isAssignableFrom(targetClass))
                        || (MAService.class.isAssignableFrom(targetClass))) {
                    pluginLoader.remapServiceIntent(pending, targetClassName);
                    fromContext.startService(pending);
                } else {
                    Intent newIntent = new Intent(pending);
                    // ActivityProxy is only a default: remapActivityIntent may swap in a
                    // resolver-chosen proxy, and leaves the intent unchanged if the class is not a
                    // declared plugin activity.
                    newIntent.setClass(fromContext, ActivityProxy.class);
                    if (!(fromContext instanceof Activity)) {
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    pluginLoader.remapActivityIntent(newIntent, targetClassName);
                    fromContext.startActivity(newIntent);

                    launched = true;
                }
            }
        }
        return launched;
    }

    /**
     * Hands out the oldest free root activity name and marks it used, or returns an empty string
     * when none are left; static synchronized so allocation and release share one lock.
     */
    public static synchronized String allocateActivityProxy() {
        String activityName = "";

        if ((availableActivityProxies == null) || (availableActivityProxies.isEmpty()))
            return activityName;

        activityName = (String) availableActivityProxies.remove(0);

        usedActivityProxies.add(activityName);

        return activityName;
    }

    /**
     * Releasing a name twice, or one that is already free, still leaves a single copy in the free
     * pool.
     */
    public static synchronized void releaseActivityProxy(String activityName) {
        if (usedActivityProxies.contains(activityName)) {
            int index = usedActivityProxies.indexOf(activityName);
            usedActivityProxies.remove(index);
        }
        if (!availableActivityProxies.contains(activityName))
            availableActivityProxies.add(activityName);
    }

    /**
     * The loader is fully built, class loader and resources included, before the map check; if the
     * package is already registered the new loader is dropped and the first one stays.
     */
    public static void registerPlugin(Context context, File apkPath) {
        PluginLoader loader = new PluginLoader(context, apkPath);

        if (!pluginLoaders.containsKey(loader.pluginInfo.getPackageName()))
            pluginLoaders.put(loader.pluginInfo.getPackageName(), loader);
    }

    /**
     * Unlike registerPlugin, this checks before building and keys the loader by the given name
     * rather than the package read from the file.
     */
    public static void registerInstalledPlugin(Context context, String pkgname) {
        if (!pluginLoaders.containsKey(pkgname)) {
            PluginLoader loader = new PluginLoader(context,
                    ApkInstaller.getApkFile(context, pkgname));
            pluginLoaders.put(pkgname, loader);
        }
    }

    /**
     * Removes the loader, finishes its root activity and returns that activity's class name to the
     * pool, then calls onTerminate only if onCreate had completed.
     */
    public static void unload(String apkPackageName) {
        if (apkPackageName == null) {
            return;
        }
        PluginLoader loader = (PluginLoader) pluginLoaders.remove(apkPackageName);
        if ((loader != null) && (loader.application != null)) {
            Activity targetActivity = loader.application.getBaseActivity();
            if (targetActivity != null) {
                targetActivity.finish();
                releaseActivityProxy(targetActivity.getClass().getName());
            }
            if (loader.applicationCreated)
                loader.application.onTerminate();
        }
    }

    public ClassLoader getClassLoader2() {
        return this.classLoader;
    }

    public Resources getResources() {
        return this.resources;
    }

    public Resources.Theme getTheme() {
        return this.theme;
    }

    public PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    public void remapStartServiceIntent(Intent i) {
        remapServiceIntent(i, i.getComponent().getClassName());
    }

    public void remapStartActivityIntent(Intent i) {
        if (i.getComponent() != null)
            remapActivityIntent(i, i.getComponent().getClassName());
    }

    public void pushActivity(Activity activity) {
        this.activityStack.addFirst(activity);
    }

    /**
     * Returns false for an empty stack, otherwise whether the activity was found and removed.
     */
    public boolean popActivity(Activity activity) {
        return !this.activityStack.isEmpty() ? this.activityStack.remove(activity) : false;
    }

    /**
     * Adjusts flags for plugin activities declared singleTop or singleTask, using activityStack as
     * the plugin's own back stack. The target must be a declared plugin activity;
     * remapActivityIntent checks this before calling.
     */
    public void resolveLaunchMode(Intent intent) {
        String targetActivityName = intent.getStringExtra("megapp_extra_target_activity");

        if (targetActivityName == null) {
            return;
        }
        ActivityInfo importantActivityInfo = this.pluginInfo.getActivityInfo(targetActivityName);
        if ((importantActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                || (importantActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            if (importantActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                // singleTop: SINGLE_TOP is added only when the newest activity already shows the
                // same target class.
                Activity topActivity = (Activity) this.activityStack.peekFirst();
                if ((topActivity instanceof TargetActivityProvider)) {
                    MAActivity ma = ((TargetActivityProvider) topActivity).getTarget();
                    if ((ma != null) && (TextUtils.equals(targetActivityName,
                            ma.getClass().getName())))
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else if (importantActivityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                Activity targetActivity = null;
                // singleTask: finds the newest instance of the target, finishes every activity
                // above it and asks for it to be brought forward. Example: stack C, B, A (newest
                // first) with target B finishes C and adds NEW_TASK, SINGLE_TOP and CLEAR_TOP.
                for (Iterator iter = this.activityStack.iterator(); iter
                        .hasNext();) {
                    Activity a = (Activity) iter.next();
                    if ((a instanceof TargetActivityProvider)) {
                        MAActivity ma = ((TargetActivityProvider) a).getTarget();
                        if ((ma != null) && (TextUtils.equals(targetActivityName,
                                ma.getClass().getName()))) {
                            targetActivity = a;
                            break;
                        }
                    }

                }

                if (targetActivity != null) {
                    for (Iterator iter = this.activityStack.iterator(); iter
                            .hasNext(); ) {
                        Activity a = (Activity) iter.next();
                        if (a != targetActivity) {
                            a.finish();
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Undeclared classes leave the intent unchanged. Otherwise the real class and package go into
     * extras and ActivityProxyResolver picks a proxy for the target class, falling back to
     * MAActivity's proxy if the class cannot be loaded; a null proxy keeps the intent's current
     * class.
     */
    public void remapActivityIntent(Intent dstIntent, String targetClassName) {
        if (this.pluginInfo.getActivityInfo(targetClassName) == null)
            return;
        dstIntent.putExtra("megapp_extra_target_activity", targetClassName);
        dstIntent.putExtra("megapp_extra_target_pacakgename", this.pluginInfo.getPackageName());

        Class targetClass = null;
        try {
            targetClass = this.classLoader.loadClass(targetClassName);
        } catch (Exception e) {
            targetClass = MAActivity.class;
        }
        Class proxyClass = ActivityProxyResolver.getInstance().resolveProxyClass(targetClass);
        if (proxyClass != null) {
            dstIntent.setClass(this.context, proxyClass);
        }
        resolveLaunchMode(dstIntent);
    }

    /**
     * If ServiceProxyAllocator throws, for example once its pool for that kind is used up, the
     * generic ServiceProxy class is used instead.
     */
    public void remapServiceIntent(Intent dstIntent, String targetClassName) {
        if (this.pluginInfo.getServiceInfo(targetClassName) == null) {
            return;
        }
        dstIntent.putExtra("megapp_extra_target_service", targetClassName);
        dstIntent.putExtra("megapp_extra_target_pacakgename",
                this.pluginInfo.getPackageName());

        Class targetClass = null;
        Class proxyClass = null;
        try {
            targetClass = this.classLoader.loadClass(targetClassName);
        } catch (Exception e) {
            targetClass = MAService.class;
        }

        try {
            proxyClass = ServiceProxyAllocator.getInstance().getProxyClass(
                    targetClass);
        } catch (Exception e) {
            e.printStackTrace();
            proxyClass = ServiceProxy.class;
        }

        dstIntent.setClass(this.context, proxyClass);
    }

    /**
     * Receivers are not checked against the plugin manifest; any explicit intent is rerouted to
     * BroadcastReceiverProxy with the original class name in an extra.
     */
    public void remapReceiverIntent(Intent dstIntent) {
        if (dstIntent.getComponent() == null)
            return;
        String className = dstIntent.getComponent().getClassName();
        dstIntent.putExtra("megapp_extra_target_receiver", className);
        dstIntent.putExtra("megapp_extra_target_pacakgename",
                this.pluginInfo.getPackageName());
        dstIntent.setClass(this.context, BroadcastReceiverProxy.class);
    }

    private void checkApkFile() {
        // The suffix test is case-sensitive, so a name ending in ".APK" is rejected.
        boolean fileAvailable = (this.apkFile.isFile()) && ((this.apkFile.getName().endsWith(".apk")) || (this.apkFile.getName().endsWith(".jar")));
        if (!fileAvailable)
            throw new IllegalArgumentException("Target file is not an apk.");
    }

    private void prepareDataDir() {
        // The megapp_cfg_datainhost flag makes the plugin share the host's data directory, the
        // parent of its files dir; otherwise it gets a directory named after its package under the
        // installer's data root.
        if ((this.pluginInfo.getMetaData() != null)
                && (this.pluginInfo.getMetaData().getBoolean("megapp_cfg_datainhost"))) {
            this.dataDir = new File(this.context.getFilesDir().getParent());
        } else {
            this.dataDir = getDataDir(this.context, this.pluginInfo.getPackageName());
        }
        this.dataDir.mkdirs();
    }

    public static File getDataDir(Context c, String apkPackageName) {
        return new File(ApkInstaller.getDataRoot(c), apkPackageName);
    }

    private void createClassLoader() {
        // Optimized dex output goes into dataDir and native libraries are searched in its lib
        // folder; the parent is this class's own loader, so classes the host already has resolve
        // before plugin copies.
        this.classLoader = new DexClassLoader(this.apkFile.getAbsolutePath(),
                this.dataDir.getAbsolutePath(), getLibPath(), super.getClass()
                        .getClassLoader());

        // With megapp_class_inject set, the host class loader, the plugin loader and the name of
        // the plugin's R class are passed to ClassInjector.
        if ((this.pluginInfo.getMetaData() != null)
                && (this.pluginInfo.getMetaData().getBoolean("megapp_class_inject"))) {
            ClassInjector.inject(this.context.getClassLoader(),
                    this.classLoader, this.pluginInfo.getPackageName()
                            + ".R");
        }
    }

    private void initResources() {
        // The plugin's apk is added as an asset path so its resources can be read
        try {
            AssetManager manager = ((AssetManager) AssetManager.class.newInstance());
            ReflectUtils.invokeMethod(AssetManager.class, manager, "addAssetPath",
                    new Class[]{String.class}, this.apkFile.getAbsolutePath());

            manager.getClass().getMethod("addAssetPath", new Class[]{String.class})
                    .invoke(manager, new Object[]{this.apkFile.getAbsolutePath()});
            this.assetManager = manager;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Plugin resources are paired with the host's display metrics and configuration, and the
        // theme starts as a copy of the host theme.
        Resources res = this.context.getResources();
        this.resources = new Resources(this.assetManager, res.getDisplayMetrics(),
                res.getConfiguration());
        this.theme = this.resources.newTheme();
        this.theme.setTo(this.context.getTheme());
    }

    private void createPluginInfo() {
        this.pluginInfo = new ApkPluginInfo(this.context, this.apkFile);
        // Missing metadata counts as the flag being absent, so dataWithPrefix stays true.
        this.dataWithPrefix = ((this.pluginInfo.getMetaData() == null) || (!this.pluginInfo.getMetaData()
                .getBoolean("megapp_cfg_data_without_prefix")));
    }

    private void finishInit() {
    }

    public int getPluginResId(String pluginResName) {
        return this.pluginInfo.getResourceId(pluginResName);
    }

    public MAApplication getApplication() {
        return this.application;
    }

    /**
     * Looks the name up in the host's resources under the host's package, not the plugin's;
     * Android returns 0 when nothing matches.
     */
    public int getIdentifier2(String name, String defType) {
        if (this.context != null) {
            return this.context.getResources().getIdentifier(name, defType,
                    this.context.getPackageName());
        }
        return 0;
    }

    public void finishAllActivities() {
        // Finishes activities newest first; poll removes each one, so the stack ends empty.
        while (!this.activityStack.isEmpty()) {
            ((Activity) this.activityStack.poll()).finish();
        }
        this.activityStack.clear();
    }

    public void moveToBack() {
        // Moves the task of the newest plugin activity to the back; true lets this work even when
        // that activity is not the task root.
        if (!this.activityStack.isEmpty())
            ((Activity) this.activityStack.get(0)).moveTaskToBack(true);
    }


    /**
     * Names are copied out first because unload removes entries from pluginLoaders, which would
     * break iteration over the live map. Each plugin is moved to the back and unloaded, then the
     * process exits even when none is loaded.
     */
    public static void exitAll() {
        if (pluginLoaders != null && pluginLoaders.size()>0) {
            Iterator iter = pluginLoaders.entrySet().iterator();
            ArrayList entryNameList = new ArrayList();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (null != entry.getValue()) {
                    entryNameList.add((String) entry.getKey());
                }
            }
            Iterator it = entryNameList.iterator();
            while (it.hasNext()) {
                String pkgName = (String) it.next();
                ((PluginLoader) pluginLoaders.get(pkgName)).moveToBack();
                PluginLoader.unload(pkgName);
            }
        }
        System.exit(0);
    }

	// Packs the four parts of the version name into one int, one byte each
	public static int getVersionCode() {
		String versionName = "1.0.0.2";
		String[] version = versionName.split("\\.");
		// Byte.valueOf accepts only parts from -128 to 127; here the parts give 1 << 24 | 2 =
		// 16777218.
		byte major = Byte.valueOf(version[0]).byteValue();
		byte minor1 = Byte.valueOf(version[1]).byteValue();
		byte minor2 = Byte.valueOf(version[2]).byteValue();
		byte minor3 = Byte.valueOf(version[3]).byteValue();
		return (major << 24 | minor1 << 16 | minor2 << 8 | minor3 << 0);
	}

	/**
	 * Builds an unregistered loader for the installed plugin and calls the static
	 * uninstallCallback(Context) on its package's InputCallback class with the host application
	 * context. Every failure, including a missing class or a null launchtype with the other two
	 * set, is caught and only printed.
	 */
	public static final void handleUninstall(Context context, String pluginfo, String launchtype) {
		try {
			if (pluginfo != null && context != null && launchtype.equalsIgnoreCase("uninstall")) {
				PluginLoader loader = new PluginLoader(context,
						ApkInstaller.getApkFile(context, pluginfo));
				
				if(loader.getClassLoader2()!=null){
					Class cls = loader.getClassLoader2().loadClass(pluginfo+".InputCallback");
					if(cls!=null){
						Method method = cls.getMethod("uninstallCallback", new Class[]{Context.class});
						if(method!=null){
							method.invoke(null, new Object[]{loader.context});
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
