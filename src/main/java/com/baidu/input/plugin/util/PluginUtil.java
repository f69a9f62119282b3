/*
 * Plugin helpers built on the PluginManager singleton and a private plugin_util preferences file.
 * start is the single launch path. It posts an error toast to the main thread when the manager or
 * package is missing; otherwise it routes an intent by start argument or source. Install status
 * compares the installed description's versionCode either with the version saved by saveUpdateInfo
 * or with a version passed in. parseSubclasses uses the second form after choosing the best store
 * version. The one-argument getInstallStatus can report an update only after saveUpdateInfo has
 * stored a matching entry.
 */
package com.baidu.input.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginExtraDetail;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件的公共操作：按来源启动插件、判断安装与更新状态、解析商店下发的版本信息、
 * 读取已安装插件的本地信息，以及夜间模式下的图标转换。
 */
public final class PluginUtil {
    /** 插件的启动来源，决定传给插件的启动参数 */
    public enum StartType {
        /**
         * Only the switch in start reads these values. START_FROM_DEFAULT and a null source both
         * end in startPlugin.
         */
        START_FROM_DEFAULT, START_FROM_LOGO, START_FROM_STORE, START_FROM_SOFTVIEW, START_FROM_FLOATDESK
    }

    /** 软键盘多媒体菜单的类型对应的插件包名，下标为类型 */
    private static final String[] MULTIMEDIA_PLUGINS = {
        null,
        "com.baidu.input.plugin.kit.locate",
        "com.baidu.input.plugin.kit.picture",
        "com.baidu.input.plugin.kit.record",
        "com.baidu.input.plugin.kit.qrcode",
        "com.baidu.input.plugin.kit.graffiti",
        "com.baidu.input.plugin.kit.write",
    };

    /** 插件描述的flags中此位为1时，插件不在商店列表中显示 */
    private static final int FLAG_HIDDEN = 0x01;
    /**
     * getIntervalHours returns this while interval_hours is not stored.
     */
    private static final int DEFAULT_INTERVAL_HOURS = 24;

    /**
     * Created on first use inside the class-locked getInstance.
     */
    private static PluginUtil instance;

    /**
     * Tied to the main looper, so the failure toast from start runs on the UI thread whichever
     * thread calls start.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PluginUtil() {
    }

    public static synchronized PluginUtil getInstance() {
        if (instance == null) {
            instance = new PluginUtil();
        }
        return instance;
    }

    /** 启动插件的入口，即本类自身 */
    public PluginUtil getHelper() {
        return this;
    }

    /**
     * One file holds update_info and interval_hours. It needs GlobalState's application context to
     * exist.
     */
    private static SharedPreferences prefs() {
        return GlobalState.getAppContext().getSharedPreferences("plugin_util", Context.MODE_PRIVATE);
    }

    /** 插件已安装、可以启动时为true */
    public static boolean isPluginReady(Context context, String packageName) {
        PluginManager manager = PluginManager.getInstance();
        // The null package check comes first, so a null name returns false without asking the
        // manager.
        return packageName != null && manager != null && manager.isPluginInstalled(packageName);
    }

    /** 多媒体菜单类型对应的插件包名，未知类型为null */
    public String getPluginName(byte type) {
        // Index 0 holds null and type is signed, so 0, negatives and 7 or more give null. For
        // example, 2 gives the picture kit.
        return type > 0 && type < MULTIMEDIA_PLUGINS.length ? MULTIMEDIA_PLUGINS[type] : null;
    }

    public void startPlugin(String packageName, StartType type) {
        start(packageName, null, type, false);
    }

    /**
     * 按来源启动插件；value非空时作为启动参数交给插件，newTask为true时插件在新任务中打开。
     * 插件管理不可用时提示启动失败。
     */
    public void start(String packageName, String value, StartType type, boolean newTask) {
        PluginManager manager = PluginManager.getInstance();
        if (manager == null || packageName == null) {
            mainHandler.post(new StartErrorToast(this));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, "");
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A start argument overrides the source. With a value set, the intent always goes to
        // startPlugin, even for START_FROM_LOGO.
        if (value != null) {
            intent.putExtra("input_plugin_start_arg", value);
            manager.startPlugin(intent);
            return;
        }
        switch (type == null ? StartType.START_FROM_DEFAULT : type) {
            case START_FROM_LOGO:
                manager.startFromLogo(intent);
                break;
            case START_FROM_STORE:
                manager.startFromStore(intent);
                break;
            case START_FROM_SOFTVIEW:
                manager.startFromSoftView(intent);
                break;
            case START_FROM_FLOATDESK:
                manager.startFromFloat(intent);
                break;
            default:
                manager.startPlugin(intent);
                break;
        }
    }

    /** 未安装为NO_INSTALL；已安装且服务器有更高版本为INSTALLED_UPDATE；否则INSTALLED_NON_UPDATE */
    public InstallStatus getInstallStatus(String packageName) {
        PluginManager manager = PluginManager.getInstance();
        // A null package or a missing manager counts as not installed rather than throwing.
        PluginDescription desc = manager != null && packageName != null ? manager.getPlugin(packageName) : null;
        if (desc == null) {
            return InstallStatus.NO_INSTALL;
        }
        // For example, installed versionCode 3 with a saved version of 4 gives INSTALLED_UPDATE.
        // With no saved entry the compared version is 0, so any positive installed versionCode
        // gives INSTALLED_NON_UPDATE.
        return desc.versionCode < getUpdateVersion(packageName) ? InstallStatus.INSTALLED_UPDATE
                : InstallStatus.INSTALLED_NON_UPDATE;
    }

    /** 同上，但以给定版本为准：已安装版本低于version时为INSTALLED_UPDATE */
    public InstallStatus getInstallStatus(String packageName, int version, byte mode) {
        PluginManager manager = PluginManager.getInstance();
        PluginDescription desc = manager != null && packageName != null ? manager.getPlugin(packageName) : null;
        if (desc == null) {
            return InstallStatus.NO_INSTALL;
        }
        return desc.versionCode < version ? InstallStatus.INSTALLED_UPDATE : InstallStatus.INSTALLED_NON_UPDATE;
    }

    /** 商店条目的状态：安装状态的序号 */
    public byte getStoreState(String packageName) {
        // Gives 0 for not installed, 1 for installed and current, 2 for installed with an update.
        return (byte) getInstallStatus(packageName).ordinal();
    }

    public boolean isHiddenKind(byte kind) {
        // Only bit 0 is tested: kind 3 is hidden, kind 2 is not.
        return (kind & FLAG_HIDDEN) != 0;
    }

    /** tag为插件要求的最低插件接口版本，为空或不高于宿主的版本时支持 */
    public boolean isVersionSupported(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        try {
            // The tag is trimmed, so " 3 " compares as 3. A tag that is not a number goes to the
            // catch and counts as supported.
            return Integer.parseInt(tag.trim()) <= PluginManager.getPluginApiVersion();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** 保存服务器下发的插件更新信息：[{"id":包名,"version":版本号}] */
    public void saveUpdateInfo(String updateJson) {
        // Stored as the raw string and parsed again on each getUpdateVersion call. Malformed JSON
        // is only found at that later point.
        prefs().edit().putString("update_info", updateJson).apply();
    }

    /** 服务器下发的该插件的最新版本号，没有时为0 */
    private int getUpdateVersion(String packageName) {
        // packageName is not null here, because the only caller reaches this point after the name
        // has found a description.
        String json = prefs().getString("update_info", null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // The first entry whose id matches wins. A matching entry without a version
                    // reads as 0.
                    if (packageName.equals(obj.optString("id"))) {
                        return obj.optInt("version");
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is treated as no update instead of being thrown to the caller.
                return 0;
            }
        }
        return 0;
    }

    /** 插件推荐的刷新间隔，单位小时 */
    public int getIntervalHours() {
        return prefs().getInt("interval_hours", DEFAULT_INTERVAL_HOURS);
    }

    /**
     * 解析商店下发的各版本信息，取宿主支持的版本中版本号最高的一个，填入版本号、大小、校验值、
     * 下载地址、最低宿主版本与接口版本。每项的键：version_code, version_name, size, md5, down,
     * min_host_version, api_version。
     */
    public void parseSubclasses(JSONArray subclasses, PluginInfo info) {
        JSONObject best = null;
        for (int i = 0; i < subclasses.length(); i++) {
            JSONObject item = subclasses.optJSONObject(i);
            // Versions needing a newer host are skipped. With host 150, entries {version 5, min
            // 100} and {version 7, min 200} yield version 5.
            if (item == null || item.optInt("min_host_version") > GlobalState.verCode) {
                continue;
            }
            // The strict greater-than keeps the earlier item when version codes are equal.
            if (best == null || item.optInt("version_code") > best.optInt("version_code")) {
                best = item;
            }
        }
        if (best == null) {
            // When no entry fits this host, info keeps its earlier values and hasSubclasses is
            // left unset.
            return;
        }
        info.setHasSubclasses(true);
        info.setVersionCode(best.optInt("version_code"));
        // A missing version_name keeps the name already in info. md5 and down become null when
        // absent, and missing numbers become 0.
        info.setVersionName(best.optString("version_name", info.getVersionName()));
        info.setSize(best.optInt("size"));
        info.setMd5(best.optString("md5", null));
        info.setDownloadUrl(best.optString("down", null));
        info.setMinHostVersion(best.optInt("min_host_version"));
        info.setApiVersion(best.optInt("api_version"));
        // The status compares the installed plugin with the chosen store version, not with the
        // saved update info.
        info.setInstallStatus(getInstallStatus(info.getPackageName(), info.getVersionCode(), (byte) 0));
    }

    /** 用已安装插件的描述补全商店未列出的插件：名称、简介与图标 */
    public void loadLocalData(PluginInfo info) {
        PluginManager manager = PluginManager.getInstance();
        PluginDescription desc = manager != null ? manager.getPlugin(info.getPackageName()) : null;
        // Set even when null, which replaces any earlier local description.
        info.setLocalData(desc);
        if (desc != null) {
            info.setDisplayName(desc.name);
            info.setDescription(desc.summary);
            // A null icon path leaves the store icon already in info.
            if (desc.storeIconPath != null) {
                info.setStoreIconPath(desc.storeIconPath);
            }
            // The installed version replaces any version already in info, including one set by
            // parseSubclasses.
            info.setVersionCode(desc.versionCode);
        }
    }

    /** 已安装插件的扩展项：描述文件中的extra各键及插件目录 */
    public PluginExtraDetail getDetail(String packageName, byte pluginType, byte mode) {
        PluginManager manager = PluginManager.getInstance();
        PluginDescription desc = manager != null ? manager.getPlugin(packageName) : null;
        if (desc == null) {
            return null;
        }
        PluginExtraDetail detail = new PluginExtraDetail(packageName);
        // Only the keys of extras2 are copied; their values are not.
        detail.setEntries(desc.extras2.keySet().toArray(new String[0]));
        detail.setPath(desc.linkPath);
        return detail;
    }

    /** 重新读入已安装的插件，例如升级之后 */
    public void restorePlugins(Context context) {
        PluginManager manager = PluginManager.getInstance();
        if (manager != null) {
            manager.getAllPlugins();
        }
    }

    /** 夜间模式的图标：亮度减半的副本 */
    public Bitmap toNightMode(Bitmap origin) {
        if (origin == null) {
            return null;
        }
        // The result is a new ARGB_8888 bitmap of the same size, so origin is left unchanged
        // whatever its config.
        Bitmap result = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Scales red, green and blue by 0.5 and keeps alpha. For example, a pixel (200, 100, 50)
        // becomes (100, 50, 25).
        matrix.setScale(0.5f, 0.5f, 0.5f, 1f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(origin, 0, 0, paint);
        return result;
    }
}
