/*
 * Client side of IPluginManager. Transaction codes 1, 2 and 3 select startPlugin, removePlugin and
 * stopPlugin. Each call uses flags 0 and so blocks until the reply arrives, and readException
 * rethrows any exception reported back in the reply.
 */
package com.baidu.plugin;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The caller's side of IPluginManager in another process: each call is written to a parcel in the
 * order PluginManagerStub.onTransact reads it.
 */
class PluginManagerProxy implements IPluginManager {
    /**
     * Written as the first item of every request; it must equal the token the receiving stub
     * expects.
     */
    private static final String DESCRIPTOR = "com.baidu.plugin.IPluginManager";

    private final IBinder mRemote;

    PluginManagerProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public void startPlugin(Intent intent, String apkPath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A 1 or 0 marker tells the receiver whether an Intent follows; for a null intent only
            // the 0 is sent.
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeString(apkPath);
            // Code 1 must match the code the receiver maps to startPlugin.
            this.mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // The finally block returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removePlugin(String id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(id);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void stopPlugin() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
