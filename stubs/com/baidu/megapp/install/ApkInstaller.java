// Stand-in for the plugin framework's ApkInstaller: where installed plugin packages and their data live.
package com.baidu.megapp.install;

import android.content.Context;

import java.io.File;

public class ApkInstaller {

    /**
     * Folder that holds one data folder per plugin package, private to the host.
     */
    public static File getDataRoot(Context context) {
        return context.getDir("megapp", Context.MODE_PRIVATE);
    }

    /**
     * The installed package file of the plugin packageName.
     */
    public static File getApkFile(Context context, String packageName) {
        return new File(getDataRoot(context), packageName + ".apk");
    }
}
