// Stand-in for the plugin framework's MAActivity: base of plugin activities, an Activity that runs inside the host's proxy activity.
package com.baidu.megapp.ma;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MAActivity extends Activity {

    /**
     * Told of the host's proxy activities' lifecycle when set; null until someone sets it.
     */
    public static Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks;

    private String targetPackageName;

    /**
     * Package of the plugin that this activity belongs to.
     */
    public String getTargetPackageName() {
        return targetPackageName;
    }

    /**
     * Set by the proxy activity that runs this one.
     */
    public void setTargetPackageName(String packageName) {
        targetPackageName = packageName;
    }

    /**
     * The host's proxy activity in which this one runs: its context serves this activity's
     * context calls.
     */
    public void setActivityProxy(Activity proxy) {
        attachBaseContext(proxy);
    }

    // The proxy activity gives this one its lifecycle calls. The system never attached this one,
    // so the window and the framework's records belong to the proxy and Activity's own parts do
    // not run here.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy() {
    }
}
