/*
 * Finishes a RootActivity redirect once its plugin is prepared. It marks the activity ready and
 * lets it load its target. It then relaunches a copy of the activity's intent aimed at the class
 * named in the redirect extra. If PluginLoader launches nothing, the activity's task is sent to
 * the background.
 */
package com.baidu.megapp.proxy.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.baidu.PluginLoader;
import com.baidu.LoadCallback;

class RedirectLaunchCallback
        implements LoadCallback {

    final RootActivity activity;

    RedirectLaunchCallback(RootActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoaded(String packageName) {

        // The flag must be set first, because RootActivity.loadTargetActivity does nothing while
        // it is false.
        activity.targetReady = true;

        activity.loadTargetActivity();

        Intent realIntent = new Intent(activity.targetIntent);
        String className = activity.targetIntent.getStringExtra("megapp_extra_target_redirect_activity");
        // A missing extra becomes an empty class name, so the ComponentName still gets a non-null
        // class.
        if (className == null) {
            className = "";
        }
        realIntent.setComponent(new ComponentName(packageName, className));
        // The redirect extra is removed only from the copy, so the relaunched intent does not
        // carry it.
        realIntent.removeExtra("megapp_extra_target_redirect_activity");
        if (!PluginLoader.launchIntents(activity, realIntent)) {
            activity.moveTaskToBack(true);
        }
    }
}
