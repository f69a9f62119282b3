/*
 * Binder interface for event reporting, setting byte flags, fetching app and user info as strings,
 * and start and release notices. PluginInterfaceServiceProxy marshals these calls, and
 * PluginInterfaceServiceStub dispatches them.
 */
package com.baidu.plugin;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginInterfaceService extends IInterface {
    public abstract void reportEvent(String category, String action, String label, int count, String extra,
            byte flag) throws RemoteException;

    public abstract void setFlag(String key, byte value) throws RemoteException;

    String getAppInfo() throws RemoteException;

    String getUserInfo() throws RemoteException;

    void notifyStart(String path) throws RemoteException;

    void release() throws RemoteException;
}
