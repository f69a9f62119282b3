/*
 * There are three sources: an installed package looked up by name, an APK file on disk, and a JSON
 * object. All three end in the same PluginInfo constructor. fromPackage and fromApk both go
 * through fromPackageInfo, which fills the file fields by hashing, measuring and dating the APK.
 * toJson writes the same keys that fromJson reads, so a PluginInfo survives the JSON round trip.
 */
package com.baidu.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.HashUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds PluginInfo objects from a plugin APK, an installed package or the JSON of the plugin
 * index, and writes them back to JSON. A plugin APK tells in its application meta-data whether it
 * is started through its launch intent ("useLaunchIntent"), its flags ("flags") and its extra
 * intents ("extraJson").
 */
final class PluginInfoHelper {
    private PluginInfoHelper() {
    }

    /**
     * Returns null when no package of that name is installed; only meta-data is requested, not
     * activities.
     */
    static PluginInfo fromPackage(Context context, String packageName) {
        try {
            return fromPackageInfo(context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The plugin of the APK file at apkPath, or null when it is not a readable APK. */
    static PluginInfo fromApk(Context context, String apkPath) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            return null;
        }
        if (packageInfo.applicationInfo != null) {
            // Points both source paths at the archive, so that fromPackageInfo finds the file to
            // hash, size and date.
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
        }
        return fromPackageInfo(packageInfo);
    }

    static PluginInfo fromPackageInfo(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo app = packageInfo.applicationInfo;
        // File fields are filled only when apkPath names a regular file; otherwise the hash is
        // null and size and lastModified are 0.
        String apkPath = app != null ? app.sourceDir : null;
        File apk = apkPath != null ? new File(apkPath) : null;
        boolean exists = apk != null && apk.isFile();
        // Only a non-localized label is used; a label given as a string resource falls back to the
        // package name.
        String label = app != null && app.nonLocalizedLabel != null ? app.nonLocalizedLabel.toString()
                : packageInfo.packageName;
        Bundle meta = app != null ? app.metaData : null;
        // The "flags" meta-data int is narrowed to a byte, so only its low 8 bits survive: 511
        // (0x1FF) becomes 0xFF, which reads as -1. sourceUrl is always null from a package.
        return new PluginInfo(packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode,
                apkPath, exists ? HashUtil.toHex(HashUtil.hashFile(apk)) : null,
                exists ? apk.length() : 0, exists ? apk.lastModified() : 0, label, null,
                meta != null ? (byte) meta.getInt("flags", 0) : 0,
                meta != null && meta.getBoolean("useLaunchIntent", false),
                meta != null ? meta.getString("extraJson") : null);
    }

    /**
     * A JSON object without "packageName" yields null. Absent string keys come back null, absent
     * numbers 0, and an absent "useLaunchIntent" false.
     */
    static PluginInfo fromJson(JSONObject json) {
        if (json == null || !json.has("packageName")) {
            return null;
        }
        return new PluginInfo(json.optString("packageName"), json.optString("versionName", null),
                json.optInt("versionCode"), json.optString("apkPath", null), json.optString("apkHash", null),
                json.optLong("size"), json.optLong("lastModified"), json.optString("label", null),
                json.optString("sourceUrl", null), (byte) json.optInt("flags"),
                json.optBoolean("useLaunchIntent"), json.optString("extraJson", null));
    }

    static JSONObject toJson(PluginInfo info) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value drops the key, so null fields are left out here and
            // read back as null by fromJson.
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
            json.put("apkPath", info.apkPath);
            json.put("apkHash", info.apkHash);
            json.put("size", info.size);
            json.put("lastModified", info.lastModified);
            json.put("label", info.label);
            json.put("sourceUrl", info.sourceUrl);
            // The byte is stored as its signed int value (0xFF is stored as -1); fromJson casts it
            // back to the same byte.
            json.put("flags", info.flags);
            json.put("useLaunchIntent", info.useLaunchIntent);
            json.put("extraJson", info.extraJson);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
