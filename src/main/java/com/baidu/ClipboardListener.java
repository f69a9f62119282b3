/*
 * Forwards each primary-clip change from the system clipboard to ClipboardMonitor.checkClipboard,
 * using the context captured at construction.
 */
package com.baidu;

import android.content.ClipboardManager;
import android.content.Context;

final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    final Context context;

    ClipboardListener(Context context){
        this.context = context;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipboardMonitor.checkClipboard(context);
    }
}
