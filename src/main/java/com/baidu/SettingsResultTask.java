/*
 * Runs one second after the settings tip is confirmed. It closes the progress dialog, then records
 * whether the settings task's checkLogin passed and shows a toast for either outcome.
 */
package com.baidu;

import android.widget.Toast;

import com.baidu.input_letv.R;

class SettingsResultTask
implements Runnable {
    final SettingsConfirmListener listener;

    SettingsResultTask(SettingsConfirmListener settingsConfirmListener) {
        this.listener = settingsConfirmListener;
    }

    @Override
    public void run() {
        this.listener.owner.dismissProgress();
        if (this.listener.owner.settingsSync.checkLogin()) {
            // Once true, the next startSync skips restarting the settings task.
            this.listener.owner.settingsSynced = true;
            Toast.makeText(this.listener.appContext, R.string.syn_settings_successed, Toast.LENGTH_LONG).show();
            return;
        }
        this.listener.owner.settingsSynced = false;
        Toast.makeText(this.listener.appContext, R.string.syn_settings_failed, Toast.LENGTH_LONG).show();
    }
}
