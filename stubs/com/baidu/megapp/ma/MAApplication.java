// Stand-in for the plugin framework's MAApplication: a plugin's application object, run by the host.
package com.baidu.megapp.ma;

import android.app.Activity;
import android.app.Application;

public class MAApplication extends Application {

    private Application applicationProxy;
    private String packageName;
    private Activity baseActivity;

    /**
     * The host application that stands in for this plugin's application.
     */
    public void setApplicationProxy(Application application) {
        applicationProxy = application;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The root activity that the plugin was entered through.
     */
    public void setBaseActivity(Activity activity) {
        baseActivity = activity;
    }

    public Activity getBaseActivity() {
        return baseActivity;
    }
}
