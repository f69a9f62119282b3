/*
 * Broadcast receiver that waits for one hard-coded package name to be added or changed. It then
 * lets its owner, either UpdateDialogController or UpdateDialog2, continue the update through that
 * package. Finally it deletes the downloaded installer file and unregisters itself.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.input.pub.ResourceStrings;

import java.io.File;

class PackageInstallReceiver extends BroadcastReceiver {
    final UpdateDialogController owner;
    final UpdateDialog2 dialog2;

    PackageInstallReceiver(UpdateDialogController owner) {
        this.owner = owner;
        this.dialog2 = null;
    }

    PackageInstallReceiver(UpdateDialog2 dialog2) {
        this.owner = null;
        this.dialog2 = dialog2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
            // The package name is the data URI's scheme-specific part, which the "package" data
            // scheme registered in registerPackageReceiver supplies.
            if ("com.baidu.appsearch".equals(intent.getData().getSchemeSpecificPart())) {
                if (owner != null) {
                    owner.launchAppSearch();
                } else {
                    dialog2.launchAppSearchDownload(context);
                }
                deleteApkFile();
                context.unregisterReceiver(this);
            }
        }
    }

    private void deleteApkFile() {
        // This is the same path that UpdateInfo.startPatchDownload writes and installApk opens, so
        // the installer file is removed once the package is present.
        String path = ResourceStrings.dirNames[130] + ResourceStrings.dirNames[129];
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
