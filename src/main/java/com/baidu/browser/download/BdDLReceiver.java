/*
 * Keeps one process-wide receiver for connectivity broadcasts, registered on the application
 * context by the first getInstance call. getNetState asks ConnectivityManager each time it is
 * called, so isWifi and isOffline give the state at the moment of the call rather than a stored
 * value, and onReceive passes that same code to the download task manager.
 */
package com.baidu.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.browser.download.task.DownloadTaskManager;

/**
 * Follows the network for the download manager: 0 offline, 1 Wi-Fi, 2 mobile. A change after
 * registration is handed to DownloadTaskManager.handleNetworkState.
 */
public class BdDLReceiver extends BroadcastReceiver {
    private static BdDLReceiver instance;
    private final Context context;

    /**
     * The first call needs a context; it registers the receiver.
     */
    public static synchronized BdDLReceiver getInstance(Context context) {
        // Only the first call uses its context, so only that caller must pass a non-null one.
        if (instance == null) {
            instance = new BdDLReceiver(context.getApplicationContext());
            instance.context.registerReceiver(instance,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return instance;
    }

    private BdDLReceiver(Context context) {
        this.context = context;
    }

    int getNetState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline; any connected type other
        // than mobile is reported as 1.
        if (ni == null || !ni.isConnected()) {
            return 0;
        }
        return ni.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    public boolean isWifi() {
        return getNetState() == 1;
    }

    public boolean isOffline() {
        return getNetState() == 0;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // The sticky broadcast delivered at registration only restates the current state, so it is
        // skipped.
        if (!isInitialStickyBroadcast()) {
            DownloadTaskManager.getInstance(null).handleNetworkState(getNetState());
        }
    }
}
