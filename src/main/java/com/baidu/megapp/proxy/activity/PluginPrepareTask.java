/*
 * Registers an installed plugin off the main thread and then reports back on it.
 * execute(packageName) hands the name to doInBackground, which registers it with PluginLoader and
 * returns the same name. onPostExecute then passes that name to the LoadCallback on the main
 * thread.
 */
package com.baidu.megapp.proxy.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.PluginLoader;
import com.baidu.LoadCallback;

class PluginPrepareTask
        extends AsyncTask<String, Integer, String> {

    private final Context context;
    private final LoadCallback callback;

    PluginPrepareTask(Context context, LoadCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {

        return preparePlugin(params);
    }

    @Override
    protected void onPostExecute(String packageName) {

        notifyPrepared(packageName);
    }

    protected String preparePlugin(String... params) {

        // Only the first parameter is read, and any further ones are ignored.
        String packageName = params[0];
        PluginLoader.registerInstalledPlugin(context, packageName);

        return packageName;
    }

    protected void notifyPrepared(String packageName) {
        // This runs inside onPostExecute, so the callback is on the main thread and may touch
        // activity state.
        callback.onLoaded(packageName);
        super.onPostExecute(packageName);
    }
}
