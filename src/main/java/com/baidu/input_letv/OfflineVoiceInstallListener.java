/*
 * Uninstalls the offline voice plugin from a dialog button. It records the event, asks the plugin
 * manager to uninstall, shows message 6 as a toast, then finishes the activity.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.DeviceInfoCollector;

class OfflineVoiceInstallListener implements DialogInterface.OnClickListener {
    OfflineVoiceInstallListener(ImeOffLineVoiceSettingActivity activity) {
        offlineVoiceActivity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The record is added before the uninstall starts. The value 6 is passed as is.
        DeviceInfoCollector.addMessRecord(6, ImeOffLineVoiceSettingActivity.PLUGIN);
        offlineVoiceActivity.pluginManager.uninstallPlugin(ImeOffLineVoiceSettingActivity.PLUGIN);
        // The toast uses the activity's context. That context must also be an Activity for the
        // cast in the finish call that follows.
        Toast.makeText(offlineVoiceActivity.context, offlineVoiceActivity.messages[6], Toast.LENGTH_SHORT).show();
        ((Activity) offlineVoiceActivity.context).finish();
    }
    
    final ImeOffLineVoiceSettingActivity offlineVoiceActivity;
}
