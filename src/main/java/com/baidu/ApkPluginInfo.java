/*
 * The constructor parses the archive once, with its activities, services, receivers and meta-data,
 * and every query then reads that PackageInfo. An archive that cannot be parsed fails construction
 * with IllegalArgumentException. Resources are loaded on the first getResourceId and kept for
 * later calls.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;

import java.io.File;

/**
 * The PluginInfo read from a plugin's APK file through the package manager.
 */
public class ApkPluginInfo extends PluginInfo {
    private final Context context;
    private final PackageInfo packageInfo;
    private Resources resources;

    public ApkPluginInfo(Context context, File apkFile) {
        this.context = context;
        String path = apkFile.getAbsolutePath();
        packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            throw new IllegalArgumentException("Cannot read the apk " + path);
        }
        // The archive's own path is set as its source so that getResourcesForApplication in
        // getResourceId loads the resources from this file.
        if (packageInfo.applicationInfo != null) {
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;
        }
    }

    @Override
    public String getPackageName() {
        return packageInfo.packageName;
    }

    @Override
    public String getApplicationClassName() {
        return packageInfo.applicationInfo != null ? packageInfo.applicationInfo.className : null;
    }

    /**
     * The activity that answers the launcher's MAIN intent in the plugin, else its first activity.
     */
    @Override
    public String getDefaultActivityName() {
        // An archive that declares no activities has no default activity.
        if (packageInfo.activities == null || packageInfo.activities.length == 0) {
            return null;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageInfo.packageName);
        // A launcher match from the package manager counts only if its class is also declared in
        // this archive; with no such match, the first declared activity is used.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo != null && getActivityInfo(info.activityInfo.name) != null) {
                return info.activityInfo.name;
            }
        }
        return packageInfo.activities[0].name;
    }

    @Override
    public ActivityInfo getActivityInfo(String className) {
        // This is an exact, linear match on the class name. A null name or an archive with no
        // activities gives null.
        if (packageInfo.activities != null && className != null) {
            for (ActivityInfo info : packageInfo.activities) {
                if (className.equals(info.name)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public ServiceInfo getServiceInfo(String className) {
        // Same rule as getActivityInfo, over the declared services.
        if (packageInfo.services != null && className != null) {
            for (ServiceInfo info : packageInfo.services) {
                if (className.equals(info.name)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public Bundle getMetaData() {
        return packageInfo.applicationInfo != null ? packageInfo.applicationInfo.metaData : null;
    }

    @Override
    public int getResourceId(String resName) {
        try {
            if (resources == null) {
                // The resources are cached after the first successful load; a failure leaves the
                // field null, so the next call tries again.
                resources = context.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo);
            }
            // No default type is passed, so resName must carry its type, as in "drawable/icon". An
            // unknown name yields 0, the same as a failed load.
            return resources.getIdentifier(resName, null, packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
