/*
 * Manages plugins kept as archives in an external-storage directory, with their metadata held in
 * an app-private index file and mirrored in the entries map. A single lazily created instance
 * loads and migrates the index. syncPlugins then compares the directory's modification time with a
 * stored setting to decide when to rescan archives and prune entries whose archive is gone.
 * Installs copy an archive into a versioned jar, extract native libraries and record the entry.
 * Starts either open a plugin's own activity or hand it to a bound remote service. Tasks run one
 * at a time on a single-thread executor, and pendingIntent waits across a service bind.
 */
package com.baidu.input.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.FileCopier;
import com.baidu.PermissionManager;
import com.baidu.PluginLoader;
import com.baidu.UsageCache;
import com.baidu.ZipExtractor;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;
import com.baidu.plugin.PluginManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The class is its own ServiceConnection, so binding, unbinding and the connect callbacks all go
 * through this instance.
 */
public class PluginManager implements ServiceConnection {
    final static String tempDir = Environment.getExternalStorageDirectory()
            .getPath() + "/baidu/ime/temp";
    final static String pluginsDir = Environment
            .getExternalStorageDirectory().getPath()
            + "/baidu/ime/plugins";
    /**
     * Archives live here, and this directory's lastModified time is what isDirectoryChanged and
     * updateTimestamp compare and record.
     */
    private static final String apksDir = Environment
            .getExternalStorageDirectory().getPath()
            + "/baidu/ime/plugins/apks";
    /**
     * Empty marker file in the plugins directory, created by ensureNoMediaFile when missing.
     */
    private static final String noMediaPath = Environment
            .getExternalStorageDirectory().getPath()
            + "/baidu/ime/plugins/.nomedia";
    private static PluginManager instance;
    /**
     * Guards changes to entries; reads of the map and saves of the index file happen outside it.
     */
    private final Object lock = new Object();
    private ExecutorService executor = null;
    private com.baidu.plugin.IPluginManager pluginService;
    private final Context mContext;
    /**
     * Intent waiting to be started: kept while the service is being bound, and cleared once a
     * start task has been submitted.
     */
    private Intent pendingIntent;
    private PluginManager$PluginEntries entries;
    private PluginStateListener listener;
    /**
     * Descriptions keyed by package name, built on first use from the plugin's description folder
     * and dropped when a plugin is reinstalled or refreshed.
     */
    private final HashMap<String, PluginDescription> pluginCache = new HashMap<String, PluginDescription>();
    /**
     * Launch-intent plugins found in the archive directory by the last scan; null until the first
     * scan.
     */
    private ArrayList<com.baidu.plugin.PluginInfo> scannedPlugins;
    private File jarDir;
    public static String lifenotePackageName = "com.baidu.lifenote";
    public static String lifeDescriptionPath = "life/description";
    public static String lifeMenuIconPath = "life/menu_icon.png";
    /**
     * Static flag so the waiting screen is launched only once while a bind is in progress;
     * hideWaiting clears it.
     */
    public static boolean serviceBinding = false;

    /**
     * Returns null on API 23+ targets without storage write permission, or without an SD card. If
     * the constructor throws, for example because the directory can't be made, null is returned
     * and a later call tries again.
     */
    public static PluginManager getInstance() {
        if (((GlobalState.sdkVersion >= 23 && GlobalState.targetSdkVersion >= 23))
                && (!PermissionManager.getInstance().hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            return null;
        }
        if (!GlobalState.hasSDcard) {
            return null;
        }
        synchronized (PluginManager.class) {
            if (instance == null) {
                synchronized (PluginManager.class) {
                    try {
                        instance = new PluginManager();
                    } catch (Exception e) {
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }

    public static int getPluginApiVersion() {
        return PluginLoader.getVersionCode();
    }

    /**
     * Order matters: the directory must exist before the index is loaded, and syncPlugins and
     * updateTimestamp run last so the stored time matches the directory after migration and
     * pruning.
     */
    private PluginManager() {
        this.mContext = GlobalState.getAppContext();
        File apksDirFile = new File(apksDir);
        if (!apksDirFile.exists()) {
            apksDirFile.mkdirs();
        }
        if (!apksDirFile.isDirectory()) {
            throw new RuntimeException(
                    "Couldn't create directory for plugin management: " + apksDirFile);
        }
        this.executor = Executors.newSingleThreadExecutor();
        // The index lives in app-private files, not on external storage; an index that exists but
        // is unreadable or not a regular file aborts construction.
        File plugin_index = this.mContext.getFileStreamPath("plugin_index");
        if ((plugin_index.exists())
                && ((!plugin_index.canRead()) || (!plugin_index.isFile()))) {
            throw new RuntimeException(
                    "Couldn't read index file for plugin management: "
                            + plugin_index);
        }
        this.jarDir = apksDirFile;
        this.entries = new PluginManager$PluginEntries();
        if (plugin_index.exists()) {
            this.entries.load(plugin_index);
            boolean needSave = false;
            Iterator<Map.Entry<String, com.baidu.plugin.PluginInfo>> iter = this.entries.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, com.baidu.plugin.PluginInfo> entry = iter.next();
                // Launch-intent plugins no longer installed on the device are dropped from the
                // map, but that removal is written to the file only if a rename below also sets
                // needSave.
                if ((((com.baidu.plugin.PluginInfo) entry.getValue()).useLaunchIntent) && !isPackageInstalled((String) entry.getKey())) {
                    iter.remove();
                } else {
                    if ((((com.baidu.plugin.PluginInfo) entry.getValue()).useLaunchIntent)
                            || (((com.baidu.plugin.PluginInfo) entry.getValue()).apkPath == null)) {
                        continue;
                    }
                    // Older indexes stored plugins as ".apk"; they are kept as ".jar" now
                    String apkPath = ((com.baidu.plugin.PluginInfo) entry.getValue()).apkPath;
                    if (apkPath.endsWith(".apk")) {
                        File f = new File(apkPath);
                        // The entry's path changes only when the rename succeeds, so a failed
                        // rename leaves the old path in the index.
                        String jarPath = apkPath.replace(".apk", ".jar");
                        if (f.renameTo(new File(jarPath))) {
                            needSave = true;
                            ((com.baidu.plugin.PluginInfo) entry.getValue()).apkPath = jarPath;
                        }
                    }
                }
            }
            if (needSave) {
                this.entries.save(this.mContext
                        .getFileStreamPath("plugin_index"));
            }
        }
        ensureNoMediaFile();
        syncPlugins();
        updateTimestamp();
    }

    /**
     * Does nothing unless the directory time differs from the stored one. A missing directory is
     * recreated along with an emptied, saved index; otherwise stale entries are pruned. Returns
     * false only when the directory can't be recreated, which makes isPluginInstalled and
     * getAllPlugins report nothing.
     */
    private final boolean syncPlugins() {
        boolean result = true;
        if (isDirectoryChanged()) {
            scanInstalledPlugins();
            File pluginDir = new File(apksDir);
            if (!pluginDir.exists()) {
                if (pluginDir.mkdirs()) {
                    synchronized (lock) {
                        entries.clear();
                    }
                    this.entries.save(this.mContext
                            .getFileStreamPath("plugin_index"));
                    updateTimestamp();
                } else {
                    result = false;
                }
            } else {
                pruneStaleEntries();
            }
        }
        return result;
    }

    /**
     * True when the directory is missing or its lastModified differs from the value stored under
     * settings key 2486, which updateTimestamp writes.
     */
    private final boolean isDirectoryChanged() {
        File dir = new File(apksDir);
        return (!dir.exists())
                || (dir.lastModified() != GlobalState.settings
                .toLong((short) 2486));
    }

    /**
     * Records the directory's current lastModified, so isDirectoryChanged stays false until
     * something else touches the directory; it is called after the index is saved or the directory
     * is written.
     */
    private final void updateTimestamp() {
        File dir = new File(apksDir);
        if (dir.exists()) {
            GlobalState.settings.toBytes((short) 2486,
                    dir.lastModified());
        }
    }

    /**
     * Collects the package names of every .apk or .jar archive in the directory, then toggles each
     * index key against that list: a key already there is removed, a missing key is added. The
     * list ends up holding indexed packages without an archive plus archived packages that are not
     * indexed, so removing all of them only drops the entries whose archive is gone. Example:
     * archives {a, b} and index {b, c} give the list {a, c}, and the index becomes {b}.
     */
    private final int pruneStaleEntries() {
        int size;
        File file = new File(apksDir);
        if ((file != null) && (file.exists()) && (file.isDirectory())) {
            File[] files = file.listFiles();
            PackageManager pm = this.mContext.getPackageManager();
            ArrayList<String> pkgs = new ArrayList<String>();
            for (int i = 0; i < files.length; i++) {
                if ((files[i].getName().endsWith(".apk"))
                        || (files[i].getName().endsWith(".jar"))) {
                    // getPackageArchiveInfo reads the manifest from the archive file, and files it
                    // can't read give null and are skipped.
                    PackageInfo pkgInfo = pm.getPackageArchiveInfo(files[i].getAbsolutePath(), 0);

                    if ((pkgInfo != null) && (!pkgs.contains(pkgInfo.packageName))) {
                        pkgs.add(pkgInfo.packageName);
                    }
                }
            }
            // With an empty index nothing is saved, but the timestamp is still refreshed below.
            if (entries.size() > 0) {
                for (Map.Entry<String, com.baidu.plugin.PluginInfo> entry : entries.entrySet()) {
                    String pkgName = entry.getKey();
                    if (pkgs.contains(pkgName)) {
                        pkgs.remove(entry.getKey());
                    } else {
                        pkgs.add(pkgName);
                    }
                }
                synchronized (lock) {
                    for (String pkg : pkgs) {
                        entries.remove(pkg);
                    }
                }
                this.entries.save(this.mContext
                        .getFileStreamPath("plugin_index"));
            }
            updateTimestamp();
            size = entries.size();
        } else {
            size = 0;
        }
        return size;
    }

    /**
     * Creates the plugins directory when needed, then an empty marker file in it; a failure to
     * create the file is ignored.
     */
    public final void ensureNoMediaFile() {
        File file = new File(noMediaPath);
        if (!file.exists()) {
            File dir = new File(pluginsDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the waiting screen, then binds with the archive directory passed as an extra;
     * onServiceConnected later starts the pending intent.
     */
    public final void bindPluginService() {
        showWaiting();
        Intent intent = new Intent(this.mContext,
                PluginManagerService.class);

        intent.putExtra("_PLUGIN_dir_path_",
                apksDir);
        this.mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Launches the waiting screen through IntentRouter only when no bind is already marked as in
     * progress.
     */
    private final void showWaiting() {
        if (!serviceBinding) {
            serviceBinding = true;
            IntentRouter.launchByType(this.mContext,
                    (byte) 51, null);
        }
    }

    private final void hideWaiting() {
        serviceBinding = false;
        if ((GlobalState.dialog != null) && (GlobalState.dialog.isShowing())) {
            GlobalState.dialog.dismiss();
        }
    }

    /**
     * A service whose binder no longer answers a ping is forgotten, so startPlugin will bind again
     * instead of using it.
     */
    public boolean isReady() {
        if (this.pluginService != null) {
            if (!this.pluginService.asBinder().pingBinder()) {
                this.pluginService = null;
            }
        }
        return this.pluginService != null;
    }

    public void setListener(PluginStateListener stateListener) {
        this.listener = stateListener;
    }

    /**
     * Tasks run in submission order on the one executor thread, so a blocking get on a task waits
     * behind any earlier ones.
     */
    private Future<?> submitTask(final PluginTask<?> task) {
        return this.executor.submit(task);
    }

    /**
     * Runs syncPlugins first, so a plugin whose archive was deleted since the last check is
     * reported as not installed.
     */
    public final boolean isPluginInstalled(String pluginPkg) {
        return syncPlugins() && (this.entries != null) && (this.entries.size() > 0) && (getPlugin(pluginPkg) != null);
    }

    /**
     * Does no sync; a package missing from the index gives null.
     */
    public final PluginDescription getPlugin(String packageName) {
        return getOrCreatePlugin(this.entries.get(packageName));
    }

    /**
     * Sorts infos with PluginTimestampComparator, skips plugins without a description and trims
     * the array to the ones kept. Returns null, not an empty array, when syncing fails or the
     * index is empty.
     */
    public final PluginDescription[] getAllPlugins() {
        if (syncPlugins()) {
            if ((this.entries != null) && (this.entries.size() > 0)) {
                com.baidu.plugin.PluginInfo[] array = (com.baidu.plugin.PluginInfo[]) this.entries.values().toArray(new com.baidu.plugin.PluginInfo[0]);
                if (array == null) {
                    return null;
                } else {
                    Arrays.sort(array, new PluginTimestampComparator(this));
                    PluginDescription tmp[] = new PluginDescription[array.length];
                    int count = 0;
                    for (int i = 0; i < array.length; i++) {
                        PluginDescription desc = getOrCreatePlugin(array[i]);
                        if (desc == null) {
                            continue;
                        }
                        tmp[count++] = desc;
                    }
                    PluginDescription[] descs = new PluginDescription[count];
                    for (int i = 0; i < count; i++) {
                        descs[i] = tmp[i];
                    }
                    return descs;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private final boolean isPackageInstalled(String packageName) {
        return (packageName != null) && (GlobalState.getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_CONFIGURATIONS) != null);
    }

    /**
     * Replaces scannedPlugins with the launch-intent plugins parsed from every file in the
     * directory; other archives are not kept, and duplicates are skipped by equals.
     */
    private final void scanInstalledPlugins() {
        File dir = new File(apksDir);
        scannedPlugins = new ArrayList<com.baidu.plugin.PluginInfo>();
        if ((dir != null) && (dir.exists()) && (dir.isDirectory())) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {

                    com.baidu.plugin.PluginInfo info = com.baidu.plugin.PluginInfo.parseApk(this.mContext, f.getAbsolutePath());
                    if ((info != null) && (info.useLaunchIntent) && (!scannedPlugins.contains(info))) {
                        scannedPlugins.add(info);
                    }
                }
            }
        }
    }

    /**
     * Rescans when there was no scan yet or the directory changed. Returns the first scanned
     * archive of the package with a version code above the indexed one, or the first scanned one
     * at all if the package is not indexed. Example: indexed version 5 with scanned versions 5 and
     * 7 gives the version 7 archive.
     */
    public final com.baidu.plugin.PluginInfo findLatestPluginInfo(String packageName) {
        if ((scannedPlugins == null) || (isDirectoryChanged())) {
            scanInstalledPlugins();
        }
        com.baidu.plugin.PluginInfo oldInfo = this.entries.get(packageName);
        for (com.baidu.plugin.PluginInfo info : scannedPlugins) {
            if ((info.packageName.equals(packageName)) && ((oldInfo == null) || (oldInfo.versionCode < info.versionCode))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Blocks the caller until InstallPluginTask finishes on the executor; any exception, including
     * interruption, yields null.
     */
    public final PluginDescription loadPluginBlocking(String packageName) {
        PluginDescription result = null;
        try {
            result = (PluginDescription) submitTask(new InstallPluginTask(this, packageName)).get();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Records usage only when the item's stat flag is non-zero, then opens a newer archive, if one
     * exists, with createLaunchIntent's view intent.
     */
    public final void launchInstaller(PluginInstallItem item) {
        Intent plugin = createLaunchIntent(item.getPackageName());
        if (item.statFlag != 0) {
            UsageCache.getInstance().recordUsage(256, item.statCategory,
                    item.statAction, item.statLabel,
                    item.getPackageName());
        }
        if (plugin != null) {
            this.mContext.startActivity(plugin);
        }
    }

    /** Starts the plugin of info, as its store entry or a finished download asks. */
    public final void startPluginActivity(PluginInfo info) {
        // Only the package name is used; launchByClassName turns it into an intent for
        // startPlugin.
        if (info != null && info.getPackageName() != null) {
            launchByClassName(info.getPackageName());
        }
    }

    /**
     * Builds a view intent for the archive with the package-archive MIME type. It is null when no
     * scanned archive is newer than the indexed version.
     */
    public final Intent createLaunchIntent(String packageName) {
        Intent launch = null;
        com.baidu.plugin.PluginInfo loc = findLatestPluginInfo(packageName);
        if (loc != null) {
            launch = new Intent("android.intent.action.VIEW");
            launch.setDataAndType(Uri.fromFile(new File(loc.apkPath)), "application/vnd.android.package-archive");
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return launch;
    }

    /**
     * Asks the remote service to stop its running plugin; a remote failure is ignored.
     */
    public final void stopRemoteService() {
        if (this.pluginService != null) {
            try {
                this.pluginService.stopPlugin();
            } catch (RemoteException e) {
            }
        }
    }

    public final void launchByClassName(String className) {
        Intent intent = new Intent();
        // The string becomes the component's package name with an empty class name; startPlugin,
        // isInstalledPlugin and launchPlugin read only the package name.
        intent.setClassName(className, "");
        startPlugin(intent);
    }

    /**
     * On API 23+ targets, some plugin packages first need camera, location or audio permission; if
     * checkPermission returns false the method returns with pendingIntent already stored.
     * Otherwise any running remote plugin is stopped. A launch-intent plugin or a live service
     * starts the intent at once; without either, the service is bound first.
     */
    public final void startPlugin(Intent intent) {
        this.pendingIntent = intent;
        if ((GlobalState.sdkVersion >= 23) && (GlobalState.targetSdkVersion >= 23)
                && (this.pendingIntent != null) && (this.pendingIntent.getComponent() != null)) {
            String packageName = this.pendingIntent.getComponent().getPackageName();
            if ((packageName.equals("com.baidu.input.plugin.kit.emojidiy"))
                    || (packageName.equals("com.baidu.input.plugin.kit.qrcode"))
                    || (packageName.equals("com.baidu.input.plugin.kit.picture"))) {
                if (!PermissionManager.getInstance().checkPermission("android.permission.CAMERA", R.string.permission_camera))
                    return;
            } else if (packageName.equals("com.baidu.input.plugin.kit.locate")) {
                if (!PermissionManager.getInstance().checkPermission("android.permission.ACCESS_COARSE_LOCATION", R.string.permission_location))
                    return;
            } else if ((packageName.equals("com.baidu.input.plugin.kit.record"))
                    || (packageName.equals("com.baidu.input.plugin.kit.offlinevoicerec"))) {
                if (!PermissionManager.getInstance().checkPermission("android.permission.RECORD_AUDIO", R.string.permission_voice)) {
                    return;
                }
            }
        }
        stopRemoteService();
        if ((isInstalledPlugin(this.pendingIntent)) || (isReady())) {
            startPendingIntent();
        } else {
            bindPluginService();
        }
    }

    /**
     * Tags the intent with its entry point in input_plugin_start_arg, which launchPlugin passes to
     * resolveIntent. The other startFrom methods differ only in the tag.
     */
    public final void startFromLogo(Intent intent) {
        if (intent != null) {
            intent.putExtra("input_plugin_start_arg", "input_plugin_from_logo");
        }
        startPlugin(intent);
    }

    public final void startFromFloat(Intent intent) {
        if (intent != null) {
            intent.putExtra("input_plugin_start_arg", "input_plugin_from_float");
        }
        startPlugin(intent);
    }

    public final void startFromStore(Intent intent) {
        if (intent != null) {
            intent.putExtra("input_plugin_start_arg", "input_plugin_from_store");
        }
        startPlugin(intent);
    }


    public final void startFromSoftView(Intent intent) {
        if (intent != null) {
            intent.putExtra("input_plugin_start_arg", "input_plugin_from_softview");
        }
        startPlugin(intent);
    }


    public final void startFromHome(Intent intent) {
        if (intent != null) {
            intent.putExtra("input_plugin_start_arg", "input_plugin_from_home");
        }
        startPlugin(intent);
    }

    /**
     * Checks again because the service may have died meanwhile. pendingIntent is cleared only
     * after a successful submit, so a rejected submit keeps it for the next connect.
     */
    private final void startPendingIntent() {
        if (this.pendingIntent != null) {
            if ((isInstalledPlugin(this.pendingIntent)) || (isReady())) {
                try {
                    submitTask(new PluginByIntentTask(this, this.pendingIntent));
                    this.pendingIntent = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Blocks until PluginByPackageTask finishes on the executor; any exception yields null.
     */
    public final PluginDescription reloadPlugin(String pluginPkg) {
        PluginDescription oldDesc = null;
        try {
            oldDesc = (PluginDescription) submitTask(new PluginByPackageTask(this, pluginPkg)).get();
        } catch (Exception e) {
        }
        return oldDesc;
    }

    final boolean isValidPluginName(String name) {
        // Accepts names ending in ".apk" or equal to "token"; null gives false.
        return (name != null) && ((name.endsWith(".apk")) || (name.equals("token")));
    }

    /** The description of info's plugin, for the install and load tasks. */
    static PluginDescription getPluginDescription(PluginManager manager, com.baidu.plugin.PluginInfo info) {
        // Gives the task classes access to the private cache lookup.
        return manager.getOrCreatePlugin(info);
    }

    /**
     * Reads the description from the plugin's folder under the plugins directory and caches it by
     * package name. A null description is stored too, but get then returns null again, so the file
     * is reread on the next call.
     */
    private final PluginDescription getOrCreatePlugin(
            com.baidu.plugin.PluginInfo pluginInfo) {
        PluginDescription description = null;
        if (pluginInfo != null) {
            PluginDescription oldDesc = pluginCache.get(pluginInfo.packageName);
            if (oldDesc == null) {
                oldDesc = PluginDescription.fromDescriptionFile(pluginInfo, new File(pluginsDir, pluginInfo.packageName));
                pluginCache.put(pluginInfo.packageName, oldDesc);
            }
            description = oldDesc;
        }
        return description;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName,
                                         IBinder binder) {
        // Wraps the binder first so isReady in startPendingIntent sees the service, then closes
        // the waiting screen.
        this.pluginService = com.baidu.plugin.PluginManagerStub
                .asInterface(binder);
        startPendingIntent();
        hideWaiting();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Unbinds, then binds again only if an intent is still waiting; otherwise the waiting
        // screen is closed.
        this.pluginService = null;
        this.mContext.unbindService(this);
        if (this.pendingIntent != null) {
            bindPluginService();
        } else {
            hideWaiting();
        }
    }

    /**
     * Reads the signature file, decrypts it with the RSA public key and compares the result with
     * the SHA-1 digest of the file's bytes; a null at any step gives false.
     */
    public boolean verifySignature(String fileName, String signatureName) {
        boolean z = false;
        if (signatureName != null) {
            byte rsaByte[] = PubFileUtil.readBytes(signatureName);
            if (rsaByte != null) {
                byte rsaDect[] = GlobalState.chiperEncrypt.decryptByRSAPublic(rsaByte);
                if (rsaDect != null) {
                    byte fileByte[] = PubFileUtil.readBytes(fileName);
                    if (fileByte != null) {
                        byte sha1Byte[] = GlobalState.chiperEncrypt.encryptBySHA1(fileByte);
                        z = GlobalState.chiperEncrypt.isSha1ValueEqual(sha1Byte, rsaDect);
                    }
                }
            }
        }
        return z;
    }

    /**
     * Parses the archive and copies it to a jar named package-N.jar, where N is the next version
     * number. It then removes the old entry's service copy, file and cached description, and
     * parses the copy. Launch-intent plugins are only added to scannedPlugins and returned, with
     * no index entry. Other plugins get native libraries extracted and are saved in the index. An
     * exception after the copy removes the package from the index and returns null.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public com.baidu.plugin.PluginInfo installPlugin(String apkPath) {
        com.baidu.plugin.PluginInfo info = com.baidu.plugin.PluginInfo.parseApk(this.mContext, apkPath);
        if ((info != null) && (info.packageName != null)) {
            com.baidu.plugin.PluginInfo entry = this.entries.get(info.packageName);
            File jarFile = new File(this.jarDir, info.packageName + "-" + getNextJarVersion(entry) + ".jar");
            jarFile.getParentFile().mkdirs();
            if (FileCopier.copy(new File(apkPath), jarFile)) {
                try {
                    if (entry != null) {
                        if (this.pluginService != null) {
                            this.pluginService.removePlugin(entry.packageName);
                        }
                        if (entry.apkPath != null) {
                            new File(entry.apkPath)
                                    .delete();
                        }
                        this.pluginCache.remove(entry.packageName);
                    }
                    info = com.baidu.plugin.PluginInfo.parseApk(this.mContext, jarFile.getAbsolutePath());
                    try {
                        File unzipDir = new File(
                                com.baidu.megapp.install.ApkInstaller.getDataRoot(this.mContext), info.packageName);
                        // Goes on only if the folder exists or could be made; the extra
                        // isDirectory check covers another creator making it between the two
                        // calls.
                        if ((!unzipDir.exists()) && (!unzipDir.mkdirs()) && (!unzipDir.isDirectory())) {
                            return null;
                        }
                        // Plugins started by launch intent are not put into the index here
                        if (info.useLaunchIntent) {
                            if (this.scannedPlugins == null) {
                                scanInstalledPlugins();
                            } else {
                                this.scannedPlugins.add(info);
                            }
                            return info;
                        }
                        File libDir = new File(unzipDir, "lib");
                        if ((!(libDir.exists())) && (!(libDir.mkdirs())) && (!(libDir.isDirectory()))) {
                            return null;
                        }
                        // Libraries for the primary ABI are tried first; when none are extracted
                        // (zero or less), the secondary ABI is tried on API 8 and later.
                        int re = ZipExtractor.extract(jarFile, new NativeLibEntryMapper(Build.CPU_ABI, libDir));
                        if (re <= 0) {
                            if (android.os.Build.VERSION.SDK_INT >= 8) {
                                ZipExtractor.extract(jarFile, new NativeLibEntryMapper(Build.CPU_ABI2, libDir));
                            }
                        }
                    } catch (Exception e) {
                        synchronized (this.lock) {
                            entries.remove(info.packageName);
                        }
                        this.entries.save(this.mContext.getFileStreamPath("plugin_index"));
                        updateTimestamp();
                        return null;
                    }
                } catch (Exception e) {
                    synchronized (this.lock) {
                        entries.remove(info.packageName);
                    }
                    this.entries.save(this.mContext.getFileStreamPath("plugin_index"));
                    updateTimestamp();
                    return null;
                }
                savePluginEntry(info);
                return info;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Adds or replaces the entry under the lock, then saves the whole index and records the
     * directory time, so the caller's own directory changes aren't treated as outside changes by
     * the next sync.
     */
    public final void savePluginEntry(com.baidu.plugin.PluginInfo pluginInfo) {
        if (pluginInfo != null) {
            synchronized (this.lock) {
                this.entries.put(pluginInfo.packageName,
                        pluginInfo);
            }
            this.entries.save(this.mContext.getFileStreamPath("plugin_index"));
            updateTimestamp();
        }
    }

    /**
     * With fromApk, takes the newest scanned archive; otherwise it rebuilds info from the
     * installed package, but only for an indexed launch-intent plugin. A found info is saved and
     * its description fetched, and only the installed-package path clears the cached description
     * first.
     */
    public final void refreshPlugin(String packageName, boolean fromApk) {
        com.baidu.plugin.PluginInfo info = null;
        if (fromApk) {
            info = findLatestPluginInfo(packageName);
        } else if (this.entries != null) {
            com.baidu.plugin.PluginInfo oldInfo = this.entries.get(packageName);
            if ((oldInfo == null) || (!oldInfo.useLaunchIntent)) {
                return;
            }
            info = com.baidu.plugin.PluginInfo.fromPackageInfo(GlobalState.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS));
            if (info != null) {
                this.pluginCache.remove(info.packageName);
            }
        }
        if (info != null) {
            savePluginEntry(info);
            getOrCreatePlugin(info);
        }
    }

    /**
     * Reloads only launch-intent plugins, and blocks until reloadPlugin's task ends.
     */
    public final void unloadPlugin(String packageName) {
        PluginDescription desc = getPlugin(packageName);
        if ((desc != null) && (desc.useLaunchIntent)) {
            reloadPlugin(packageName);
        }
    }

    /**
     * Needs the archive directory and an indexed package; a plugin that doesn't start by launch
     * intent also needs the bound service and a valid archive. Launch-intent plugins start as a
     * normal activity, and the rest go to the remote service with new-task flags. A set listener
     * is told state 3 with whether the service start happened, or false when a throwable is
     * rethrown. A RemoteException only makes the result null.
     */
    public com.baidu.plugin.PluginInfo launchPlugin(Intent intent) {
        com.baidu.plugin.PluginInfo info = null;
        // Only a plugin handed to the remote service counts as a successful start
        boolean started = false;
        try {
            File dir = new File(apksDir);
            if (dir.exists()) {
                if ((intent != null) && (intent.getComponent() != null)) {
                    String pkg = intent.getComponent().getPackageName();
                    info = this.entries.get(pkg);
                    if ((info == null) || ((this.pluginService == null) && (!info.useLaunchIntent))) {
                        info = null;
                    } else if ((info.useLaunchIntent) || (info.isApkValid())) {
                        intent = info.resolveIntent(intent, intent.getStringExtra("input_plugin_start_arg"));
                        if (info.useLaunchIntent) {
                            this.mContext.startActivity(intent);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            this.pluginService.startPlugin(intent, info.apkPath);
                            started = true;
                        }
                    } else {
                        info = null;
                    }
                }
            }
        } catch (RemoteException e) {
            info = null;
        } catch (Throwable e) {
            if (this.listener != null) {
                this.listener.onStateChanged(3, false);
            }
            throw e;
        }
        if (this.listener != null) {
            this.listener.onStateChanged(3, started);
        }
        return info;
    }

    public com.baidu.plugin.PluginInfo uninstallPlugin(String packageName) {
        com.baidu.plugin.PluginInfo info = this.entries.get(packageName);
        if (info != null) {
            // Example: "a | uninstall" splits into "a " and " uninstall", and the trimmed second
            // part matches case-insensitively.
            if ((info.sourceUrl != null) && (!info.sourceUrl.equals(" "))) {
                String[] parts = info.sourceUrl.split("\\|");
                int size = parts.length;
                for (int subStr = 0; subStr < size; subStr++) {
                    String str = parts[subStr].trim();
                    if (str.equalsIgnoreCase("uninstall")) {
                        PluginLoader.handleUninstall(this.mContext, packageName, str);
                        System.gc();
                        break;
                    }
                }
            }
            // After the uninstall handling, the service copy, the archive file, the index entry
            // and the first matching scanned entry are removed, and the index is saved.
            if (this.pluginService != null) {
                try {
                    this.pluginService.removePlugin(packageName);
                } catch (RemoteException e) {
                }
            }
            if (info.apkPath != null) {
                new File(info.apkPath).delete();
            }
            synchronized (this.lock) {
                this.entries.remove(packageName);
                if ((this.scannedPlugins != null ? this.scannedPlugins.size() : 0) > 0) {
                    Iterator iterator = this.scannedPlugins.iterator();
                    while (iterator.hasNext()) {
                        com.baidu.plugin.PluginInfo pluginInfo = (com.baidu.plugin.PluginInfo) iterator.next();
                        if (pluginInfo.packageName.equals(packageName)) {
                            // Removing through the list, then breaking at once, keeps the iterator
                            // from being advanced over a changed list.
                            this.scannedPlugins.remove(pluginInfo);
                            break;
                        }
                    }
                }
                PluginMeta meta = new PluginMeta();
                meta.setPackageName(packageName);
                meta.setVersionName(info.versionName);
                meta.setVersionCode(info.versionCode);
                meta.setFileSize(info.size);
                meta.setTimestamp(info.lastModified);
                meta.setInstallTime(System.currentTimeMillis());
                meta.setStatus(GlobalState.verCode);
                meta.setApkPath(GlobalState.verName);
                meta.setHostVersion(GlobalState.verName);
            }
            this.entries.save(this.mContext.getFileStreamPath("plugin_index"));
            updateTimestamp();
        }
        return info;
    }

    /**
     * Reads the number between the last '-' and ".jar" of an entry path inside the jar directory
     * and adds one; for example ".../p-3.jar" gives 4. A missing entry, any other path or a
     * non-numeric part gives 1.
     */
    private final int getNextJarVersion(com.baidu.plugin.PluginInfo info) {
        int result = 1;
        if ((info != null) && (info.apkPath != null) && (info.apkPath.startsWith(this.jarDir.getAbsolutePath()))) {
            if ((info.apkPath.endsWith(".jar")) && (info.apkPath.lastIndexOf('-') >= 0)) {
                try {
                    String oldVer = info.apkPath.substring(info.apkPath.lastIndexOf("-") + 1, info.apkPath.indexOf(".jar"));
                    result = Integer.parseInt(oldVer) + 1;
                } catch (Exception e) {
                    result = 1;
                }
            } else {
                result = 1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    public final com.baidu.plugin.PluginInfo parsePluginInfo(String path) {
        // The argument is passed to getPackageInfo as a package name, and the result is converted
        // with fromPackageInfo.
        return com.baidu.plugin.PluginInfo.fromPackageInfo(GlobalState.getPackageInfo(path,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS));
    }

    /**
     * Only the package named by lifenotePackageName is handled. Its description and menu icon are
     * loaded through PubFileUtil.load and written into its folder under the plugins directory.
     * Then the cached description is dropped, the entry is saved and its description is rebuilt.
     * Other entries and null give false.
     */
    public final boolean installBuiltinPlugin(com.baidu.plugin.PluginInfo entry) {
        if (entry != null) {
            String pkgName = entry.packageName;
            if (lifenotePackageName.equals(entry.packageName)) {
                File f = new File(pluginsDir, pkgName);
                if (!f.exists()) {
                    f.mkdirs();
                }
                byte desc[] = PubFileUtil.load(this.mContext, lifeDescriptionPath);
                PubFileUtil.save(pluginsDir + File.separator + pkgName + File.separator + "description", desc);
                byte menuIcon[] = PubFileUtil.load(this.mContext, lifeMenuIconPath);
                PubFileUtil.save(pluginsDir + File.separator + pkgName + File.separator + "menu_icon.png", menuIcon);
                this.pluginCache.remove(pkgName);
                savePluginEntry(entry);
                getOrCreatePlugin(entry);
                return true;
            }
        }
        return false;
    }

    /**
     * True only for an indexed launch-intent plugin; those start without the remote service, which
     * is why startPlugin skips binding for them.
     */
    private final boolean isInstalledPlugin(Intent intent) {
        boolean installed = false;
        if ((intent != null) && (intent.getComponent() != null)) {
            String pkgName = intent.getComponent().getPackageName();
            com.baidu.plugin.PluginInfo info = entries.get(pkgName);
            installed = info == null ? false : info.useLaunchIntent;
        }
        return installed;
    }
}
