/*
 * Reports one plugin event over a bound service once the binding completes. The constructor
 * captures the event's id, URL, MD5, type, extra text and mode. onServiceConnected wraps the
 * binder and stores the proxy in the shared PIDownloadFiles.mPluginService field. It then
 * immediately calls reportEvent with the captured values.
 */
package com.baidu.input.network;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.plugin.PluginInterfaceServiceStub;

class PluginServiceConnection implements ServiceConnection {
    final PIDownloadFiles downloadFiles;    
    final String pluginId;
    final String pluginUrl;
    final String pluginMd5;
    final int pluginType;
    final String pluginExtra;
    final byte pluginMode;


    PluginServiceConnection(PIDownloadFiles downloadFiles, String pluginId, String pluginUrl, String pluginMd5, int pluginType, String pluginExtra, byte pluginMode) {
        this.downloadFiles = downloadFiles;
        this.pluginId = pluginId;
        this.pluginUrl = pluginUrl;
        this.pluginMd5 = pluginMd5;
        this.pluginType = pluginType;
        this.pluginExtra = pluginExtra;
        this.pluginMode = pluginMode;
    }
    
    public void onServiceDisconnected(ComponentName name) {
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        downloadFiles.mPluginService = PluginInterfaceServiceStub.asInterface(service);
        // A RemoteException from the remote side is dropped; the proxy stays stored either way.
        try {
            downloadFiles.mPluginService.reportEvent(pluginId, pluginUrl, pluginMd5, pluginType, pluginExtra, pluginMode);
        } catch (RemoteException e) {
        }
    }
}
