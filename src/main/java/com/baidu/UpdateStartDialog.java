/*
 * Starts a PackageDownloader for the given type, then calls finish at once.
 */
package com.baidu;

import android.content.Context;

public class UpdateStartDialog extends BaseInstallDialog {
    public UpdateStartDialog(Context context, int type) {
        super(context);
        PackageDownloader proxy = new PackageDownloader(context, type);
        proxy.start();
        finish();
    }
}
