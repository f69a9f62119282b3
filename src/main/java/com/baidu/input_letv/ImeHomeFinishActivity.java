package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * An activity that closes when the home key is pressed or the launcher entry is used, when its
 * subclass asks for that through shouldFinishWhenHome.
 */
public abstract class ImeHomeFinishActivity extends Activity {
    boolean finishOnHome;
    private HomeFinishReceiver homeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishOnHome = shouldFinishWhenHome();
        homeReceiver = new HomeFinishReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.baidu.input.entry.launcer");
        // The launcher entry comes from other apps, so from API 33 the receiver must be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homeReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
        super.onDestroy();
    }

    protected boolean shouldFinishWhenHome() {
        return false;
    }

    public void onHomePressed() {
        finish();
    }
}
