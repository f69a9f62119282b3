/*
 * Server-side base for IPluginInterfaceService: subclasses implement the six methods, and
 * onTransact unpacks incoming parcels into calls on them. The constructor registers the instance
 * as the local interface for the descriptor, so asInterface in the same process returns the object
 * itself instead of a proxy.
 */
package com.baidu.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PluginInterfaceServiceStub extends Binder implements IPluginInterfaceService {

    /**
     * Must match the token that PluginInterfaceServiceProxy writes.
     */
    private static final String DESCRIPTOR = "com.baidu.plugin.IPluginInterfaceService";

    public PluginInterfaceServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local object when in-process, and otherwise a
     * PluginInterfaceServiceProxy around the remote binder.
     */
    public static IPluginInterfaceService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IPluginInterfaceService) {
            return (IPluginInterfaceService) iin;
        }
        return new PluginInterfaceServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // Answers the framework's descriptor query.
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case 1: {
            // Rejects the parcel if its token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the reads happen in the order the proxy
            // wrote them.
            this.reportEvent(data.readString(), data.readString(), data.readString(), data.readInt(),
                    data.readString(), data.readByte());
            reply.writeNoException();
            return true;
        }
        case 2: {
            data.enforceInterface(DESCRIPTOR);
            this.setFlag(data.readString(), data.readByte());
            reply.writeNoException();
            return true;
        }
        case 3: {
            data.enforceInterface(DESCRIPTOR);
            String appInfo = this.getAppInfo();
            reply.writeNoException();
            // The exception header goes before the result, in the order the proxy reads them.
            reply.writeString(appInfo);
            return true;
        }
        case 4: {
            data.enforceInterface(DESCRIPTOR);
            String userInfo = this.getUserInfo();
            reply.writeNoException();
            reply.writeString(userInfo);
            return true;
        }

        case 5: {
            data.enforceInterface(DESCRIPTOR);
            this.notifyStart(data.readString());
            reply.writeNoException();
            return true;
        }

        case 6: {
            data.enforceInterface(DESCRIPTOR);
            this.release();
            reply.writeNoException();
            return true;
        }
        }

        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
