// Stand-in for the app-switch SDK's BdAppSwitchManager: opens content in the app that handles it.
package com.baidu.android.appswitchsdk;

import android.app.Activity;
import android.content.Intent;

public class BdAppSwitchManager {

    private static BdAppSwitchManager instance;

    public static synchronized BdAppSwitchManager getInstance() {
        if (instance == null) {
            instance = new BdAppSwitchManager();
        }
        return instance;
    }

    /**
     * Switches from activity to the app that handles intent.
     */
    public void showAppSwitch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
