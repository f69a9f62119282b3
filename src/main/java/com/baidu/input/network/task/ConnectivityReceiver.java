/*
 * Listens for connectivity broadcasts. Whenever Wi-Fi or mobile data reports CONNECTED, it calls
 * NetworkUtil.changeAP and asks TaskRegistry to re-register the pending tasks whose required level
 * is met by GlobalState.netStat. TaskRegistry registers this receiver when the first task is
 * queued and unregisters it once the pending queue is empty.
 */
package com.baidu.input.network.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null
            && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Any exception thrown during the check is caught and dropped, which leaves pending
            // tasks queued.
            try {
                ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
                NetworkInfo mobile = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
                if ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
                    || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)) {
                    NetworkUtil.changeAP(context);
                    TaskRegistry.resumePending(GlobalState.netStat);
                }
            } catch (Exception exn) {
            }
        }
    }
}
