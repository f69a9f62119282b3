/*
 * Binder interface to start a plugin from an intent and an APK path, remove one by id, and stop.
 * PluginManagerStub decodes calls to it.
 */
package com.baidu.plugin;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginManager extends IInterface {

    void startPlugin(Intent intent, String apkPath) throws RemoteException;

    void removePlugin(String id) throws RemoteException;

    void stopPlugin() throws RemoteException;

}
