/*
 * Client-side marshaller for IPluginInterfaceService over a remote IBinder;
 * PluginInterfaceServiceStub.asInterface returns it when the binder is not local. Each method
 * obtains request and reply parcels and writes the interface token, then the arguments. It
 * transacts with a fixed code and rethrows any exception the service recorded before reading a
 * result. Codes and argument order must match PluginInterfaceServiceStub.onTransact: 1
 * reportEvent, 2 setFlag, 3 getAppInfo, 4 getUserInfo, 5 notifyStart, 6 release.
 */
package com.baidu.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PluginInterfaceServiceProxy implements IPluginInterfaceService {

    private IBinder mRemote;

    PluginInterfaceServiceProxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public void reportEvent(String category, String action, String label, int count, String extra, byte flag)
            throws RemoteException {
        // Both parcels come from the framework pool and are recycled in finally, even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            // The token must equal the stub's descriptor, or enforceInterface on the other side
            // rejects the call.
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            // Write order must mirror the reads in the stub's case 1: three strings, the count,
            // the extra string, then the flag byte.
            data.writeString(category);
            data.writeString(action);
            data.writeString(label);
            data.writeInt(count);
            data.writeString(extra);
            data.writeByte(flag);
            // Flags 0 makes the call synchronous, so it waits for the reply.
            this.mRemote.transact(1, data, reply, 0);
            // Rethrows an exception the service recorded in the reply; on success it just consumes
            // the no-exception header.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setFlag(String key, byte flag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            data.writeString(key);
            data.writeByte(flag);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getAppInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String appInfo;

        try {
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
            // The result is read after the exception header, matching the stub, which writes
            // writeNoException before the string.
            appInfo = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return appInfo;
    }

    @Override
    public String getUserInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String userInfo;

        try {
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            this.mRemote.transact(4, data, reply, 0);
            reply.readException();
            userInfo = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return userInfo;
    }

    @Override
    public void notifyStart(String dir) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            // The path is the only argument of code 5.
            data.writeString(dir);
            this.mRemote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void release() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.baidu.plugin.IPluginInterfaceService");
            // Release carries nothing but the interface token.
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
