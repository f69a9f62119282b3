/*
 * Describes one plugin package: its identity and version, APK path and expected hash, size, label,
 * source, flags, and a JSON string of extras parsed into a map. Static factories delegate to
 * PluginInfoHelper. Instances cross processes as Parcelables, but the APK path and hash are not
 * written and come back null. isApkValid compares the stored hash with a fresh hash of the file.
 * resolveIntent chooses what to launch: the package's launch intent when useLaunchIntent is set,
 * overridden by a URI stored in the extras under a given key.
 */
package com.baidu.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.HashUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PluginInfo implements Parcelable {

    public static final Parcelable.Creator<PluginInfo> CREATOR = new PluginInfoCreator();

    public final String packageName;
    public final String versionName;
    public final int versionCode;
    /**
     * The only non-final field, so the APK path can be set after construction.
     */
    public String apkPath;
    /**
     * Hex digest that isApkValid compares case-insensitively.
     */
    public final String apkHash;

    public final long size;
    public final long lastModified;

    public final String label;
    public final String sourceUrl;
    public final byte flags;
    public final boolean useLaunchIntent;
    /**
     * Raw JSON object whose top-level keys become extras.
     */
    public final String extraJson;

    /**
     * Stays null when extraJson is empty, unparsable or has no keys; resolveIntent checks for
     * that.
     */
    private HashMap<String, String> extras;

    public static PluginInfo fromPackage(Context context, String packageName) {
        return PluginInfoHelper.fromPackage(context, packageName);
    }

    /** The plugin of the APK file at apkPath, or null when it is not a readable APK. */
    public static PluginInfo parseApk(Context context, String apkPath) {
        return PluginInfoHelper.fromApk(context, apkPath);
    }

    public static PluginInfo fromPackageInfo(PackageInfo packageInfo) {
        return PluginInfoHelper.fromPackageInfo(packageInfo);
    }

    public static PluginInfo fromJson(JSONObject json) {
        return PluginInfoHelper.fromJson(json);
    }

    public static JSONObject toJson(PluginInfo info) {
        return PluginInfoHelper.toJson(info);
    }

    /**
     * The extras map is shared with the source by reference, not copied. A null source yields
     * empty fields and null extras.
     */
    public PluginInfo(PluginInfo info) {

        if (info != null) {
            this.packageName = info.packageName;
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
            this.apkPath = info.apkPath;
            this.apkHash = info.apkHash;
            this.size = info.size;
            this.lastModified = info.lastModified;
            this.label = info.label;
            this.sourceUrl = info.sourceUrl;
            this.flags = info.flags;
            this.useLaunchIntent = info.useLaunchIntent;
            this.extraJson = info.extraJson;
            this.extras = info.extras;
        } else {
            this.packageName = null;
            this.versionName = null;
            this.versionCode = 0;
            this.apkPath = null;
            this.apkHash = null;
            this.size = 0;
            this.lastModified = 0;
            this.label = null;
            this.sourceUrl = null;
            this.flags = 0;
            this.useLaunchIntent = false;
            this.extraJson = null;
        }
    }

    PluginInfo(String packageName, String versionName, int versionCode, String apkPath, String apkHash, long size,
            long lastModified, String label, String sourceUrl, byte flags, boolean useLaunchIntent, String extraJson) {

        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.apkPath = apkPath;
        this.apkHash = apkHash;
        this.size = size;
        this.lastModified = lastModified;
        this.label = label;
        this.sourceUrl = sourceUrl;
        this.flags = flags;
        this.useLaunchIntent = useLaunchIntent;
        this.extraJson = extraJson;

        // Runs last, after extraJson is assigned.
        this.parseExtras();
    }

    public final boolean isApkValid() {

        boolean result = false;
        if (this.apkPath != null && this.apkHash != null) {
            // Hashes the whole file and compares hex strings ignoring case; without both a path
            // and a hash the APK counts as invalid.
            result = this.apkHash.equalsIgnoreCase(HashUtil.toHex(HashUtil.hashFile(new File(this.apkPath))));
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    PluginInfo(Parcel in) {

        this.packageName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        // writeToParcel never writes these two, so a parcelled copy has neither and isApkValid
        // returns false on it.
        this.apkPath = null;
        this.apkHash = null;
        this.size = in.readLong();
        this.lastModified = in.readLong();
        this.label = in.readString();
        this.sourceUrl = in.readString();
        this.flags = in.readByte();
        // The boolean travels as the string "true" or "false" that writeToParcel produces.
        this.useLaunchIntent = in.readString().equals(String.valueOf(true));
        this.extraJson = in.readString();
        this.parseExtras();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeString(this.packageName);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeLong(this.size);
        dest.writeLong(this.lastModified);
        // A null label or source is written as a single space, so the reader gets " " rather than
        // null.
        if (this.label != null) {
            dest.writeString(this.label);
        } else {
            dest.writeString(" ");
        }
        if (this.sourceUrl != null) {
            dest.writeString(this.sourceUrl);
        } else {
            dest.writeString(" ");
        }
        dest.writeByte(this.flags);
        dest.writeString(String.valueOf(this.useLaunchIntent));
        dest.writeString(this.extraJson);
    }

    private final void parseExtras() {

        // A malformed string throws in the JSONObject constructor and is swallowed, leaving extras
        // null. Values go through optString, so {"a":1} stores "1".
        if (!TextUtils.isEmpty(this.extraJson)) {
            try {
                JSONObject json = new JSONObject(this.extraJson);
                Iterator<?> items = json.keys();
                while (items.hasNext()) {
                    String key = items.next().toString();
                    if (this.extras == null) {
                        this.extras = new HashMap<String, String>();
                    }
                    this.extras.put(key, json.optString(key));
                }
            } catch (Exception e) {
                // Do Nothing
            }
        }
    }

    public final Intent resolveIntent(Intent inputIntent, String key) {

        // A null input intent is returned as null without any resolution.
        Intent result = inputIntent;

        if (result != null) {

            // Resolve Activity
            if (this.useLaunchIntent) {
                // Replaces the input intent entirely; PackageManager returns null if the package
                // has no launch activity.
                result = GlobalState.appContext.getPackageManager()
                        .getLaunchIntentForPackage(this.packageName);
            }

            // Resolve URI
            String uri = null;
            if (this.extras != null && key != null) {
                uri = this.extras.get(key);
            }
            // A missing or blank URI keeps the intent chosen so far, and so does a URI that fails
            // to parse.
            if (uri != null && uri.trim().length() > 0) {
                try {
                    result = Intent.parseUri(uri, 0);
                } catch (URISyntaxException e) {
                    // Ignore
                }
            }
        }

        return result;
    }
}
