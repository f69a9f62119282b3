// Stand-in for the plugin framework's MAActivity: base of plugin activities, here a plain Activity.
package com.baidu.megapp.ma;

import android.app.Activity;
import android.app.Application;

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
}
