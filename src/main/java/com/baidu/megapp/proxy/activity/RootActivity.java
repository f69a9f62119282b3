/*
 * Proxy activity that stands in while a plugin is prepared. On its first resume it asks
 * PluginLoader whether intents are pending for the package named in its intent. If none are, it
 * finishes. Otherwise it shows a loading view, or moves to the background when silent, and starts
 * PluginPrepareTask with a RedirectLaunchCallback. That callback sets targetReady and calls
 * loadTargetActivity, which this class ignores until the flag is set. The class also forwards
 * lifecycle events to MAActivity's static callbacks, tracks receivers so onDestroy can unregister
 * them, and sends its task back on the back key and on restart instead of finishing.
 */
package com.baidu.megapp.proxy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.megapp.api.ILoadingViewCreator;
import com.baidu.megapp.ma.MAActivity;
import com.baidu.PluginLoader;
import com.baidu.LoadCallback;

import java.util.HashMap;
import java.util.Set;

public class RootActivity
        extends ActivityProxy {

    /**
     * Receivers registered through this activity, keyed by receiver.toString(); onDestroy
     * unregisters whatever is still here.
     */
    private HashMap<String, BroadcastReceiver> registeredReceivers = new HashMap<String, BroadcastReceiver>();
    /**
     * The intent this proxy acts on; it is replaced by onNewIntent and read by
     * RedirectLaunchCallback to build the relaunch.
     */
    Intent targetIntent;
    /**
     * Set by RedirectLaunchCallback once the plugin is registered.
     */
    boolean targetReady = false;
    /**
     * Makes the pending-intent check and preparation in onResume run at most once per instance.
     */
    private boolean launched;
    /**
     * Loading view shown while preparing; it stays null in silent mode or when nothing is pending.
     */
    private LinearLayout loadingLayout;

    @Override
    public Intent getIntent() {
        // Falls back to the system intent if this is queried before onCreate has assigned
        // targetIntent.
        if (targetIntent == null) {
            targetIntent = super.getIntent();
        }
        return targetIntent;
    }

    @Override
    public void loadTargetActivity() {
        if (targetReady) {
            // Loading only after preparation keeps the proxy from resolving a target whose plugin
            // is not yet registered.
            super.loadTargetActivity();
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Once a target exists, its theme comes from that plugin's loader rather than from this
        // activity.
        if (getTarget() != null) {
            PluginLoader loader = PluginLoader.getLoader(getTarget().getTargetPackageName());
            return loader.getTheme();
        }
        return super.getTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A 0,0 transition means no animation when this proxy appears.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        targetIntent = super.getIntent();
        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityCreated(this,savedInstanceState);
        }

        // A silent launch shows no UI, and the task goes straight to the background.
        final boolean silence = targetIntent.getBooleanExtra("megapp_extra_target_redirect_isSilence", false);
        if (silence) {
            this.moveTaskToBack(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // The new intent replaces the current one for later reads. launched is not reset, so
        // onResume does not prepare again for it.
        targetIntent = intent;

        final boolean silence = targetIntent.getBooleanExtra("megapp_extra_target_redirect_isSilence", false);
        if (silence) {
            this.moveTaskToBack(true);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {

        // Tracked so that onDestroy can unregister any receiver still registered.
        registeredReceivers.put(receiver.toString(), receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {

        // Receivers absent from the map are skipped rather than passed to the framework.
        if (registeredReceivers.containsKey(receiver.toString())) {
            registeredReceivers.remove(receiver.toString());
            super.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {

        Set<String> keys = registeredReceivers.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                try {
                    // Calls super directly, bypassing this class's unregisterReceiver, so the map
                    // is not modified while its key set is iterated. A failure on one receiver
                    // does not stop the rest.
                    super.unregisterReceiver(registeredReceivers.get(key));
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        registeredReceivers.clear();
        // Clears PluginLoader's pending intents for the plugin package named in the current
        // intent.
        PluginLoader.clearPendingIntents(targetIntent.getStringExtra("megapp_extra_target_pacakgename"));

        super.onDestroy();

        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityDestroyed(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // Back is consumed and only moves the task to the background, so the key never finishes
        // this proxy.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this activity the loading view is hidden and the task is sent back
        // again, so the proxy is not left visible.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        this.moveTaskToBack(true);

    }

    private static void prepareTarget(Context context, String packageName, LoadCallback callback) {

        // Registration runs on an AsyncTask, and the callback fires afterwards on the main thread.
        new PluginPrepareTask(context, callback).execute(packageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityPaused(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityResumed(this);
        }
        // Only the first resume does this; later resumes just forward the lifecycle event.
        if (!launched) {
            launched = true;

            final boolean silence = targetIntent.getBooleanExtra("megapp_extra_target_redirect_isSilence", false);
            final String packageName = targetIntent.getStringExtra("megapp_extra_target_pacakgename");
            final boolean hasIntent = PluginLoader.hasPendingIntents(packageName);

            if (!hasIntent) {

                // With nothing queued for the package there is nothing to relaunch, so the proxy
                // closes itself.
                finish();

            } else {
                if (!silence) {
                    // A plugin-supplied loading view is used on a white background when one
                    // exists; otherwise a centred default ProgressBar is shown.
                    ILoadingViewCreator loadingViewCreator = PluginLoader.getLoadingViewCreator(packageName);
                    loadingLayout = new LinearLayout(this);
                    loadingLayout.setGravity(Gravity.CENTER);
                    if (loadingViewCreator != null) {
                        loadingLayout.addView(loadingViewCreator.createLoadingView(getApplicationContext()));
                        loadingLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        ProgressBar progressBar = new ProgressBar(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        loadingLayout.addView(progressBar, layoutParams);
                    }
                    setContentView(loadingLayout);

                } else {
                    // Silent mode shows no loading UI, but preparation below still proceeds.
                    this.moveTaskToBack(true);
                }

                // The task gets the application context, while the callback holds this activity so
                // it can finish the redirect.
                prepareTarget(this.getApplicationContext(), packageName, new RedirectLaunchCallback(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MAActivity.sActivityLifecycleCallbacks != null){
            MAActivity.sActivityLifecycleCallbacks.onActivityStopped(this);
        }
    }
}
