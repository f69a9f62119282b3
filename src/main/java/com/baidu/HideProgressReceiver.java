package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the silent-install wait dialog when the install says it is done.
 */
class HideProgressReceiver extends BroadcastReceiver {
    final SilentInstallDialog dialog;

    HideProgressReceiver(SilentInstallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.clean();
        dialog.finish();
    }
}
