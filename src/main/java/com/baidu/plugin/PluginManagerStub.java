/*
 * Server-side base for IPluginManager: subclasses supply startPlugin, removePlugin and stopPlugin,
 * and onTransact decodes codes 1 to 3 into those calls. The constructor attaches the instance as
 * the local interface, so asInterface returns the object itself in-process and a
 * PluginManagerProxy otherwise.
 */
package com.baidu.plugin;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PluginManagerStub extends Binder implements IPluginManager {

    private static final String DESCRIPTOR = "com.baidu.plugin.IPluginManager";

    public PluginManagerStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IPluginManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof IPluginManager) {
            return (IPluginManager) iin;
        }
        return new PluginManagerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                Intent intent = null;
                // An int marker precedes the intent: 0 means null, any other value means an Intent
                // parcel follows, then the APK path string.
                if (0 != data.readInt()) {
                    intent = Intent.CREATOR.createFromParcel(data);
                }
                String apkPath = data.readString();
                // All arguments are read before the call, in the order the sender wrote them.
                this.startPlugin(intent, apkPath);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                String id = data.readString();
                this.removePlugin(id);
                reply.writeNoException();
                return true;
            }

            case 3: {
                data.enforceInterface(DESCRIPTOR);
                this.stopPlugin();
                reply.writeNoException();
                return true;
            }
        }

        // Other codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
