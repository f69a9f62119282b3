/*
 * Calls the home-finish activity's onHomePressed hook when a launcher broadcast arrives.
 */
package com.baidu.input_letv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.LauncherBroadcast;

class HomeFinishReceiver extends BroadcastReceiver {
    HomeFinishReceiver(ImeHomeFinishActivity activity) {
        homeFinishActivity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Both conditions must hold: the activity's finishOnHome flag and a launcher intent. Any
        // other broadcast is ignored.
        if (homeFinishActivity.finishOnHome && LauncherBroadcast.isLauncherIntent(intent)) {
            homeFinishActivity.onHomePressed();
        }
    }

    final ImeHomeFinishActivity homeFinishActivity;
}
