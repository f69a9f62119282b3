/*
 * Binds a plugin interface service for a PISubmit, storing the interface in the shared
 * submit.mPluginService and sending setFlag with 0 for the plugin package.
 */
package com.baidu.input.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.plugin.PluginInterfaceServiceStub;

class PluginServiceConnection implements ServiceConnection {
	final PISubmit submit;
	final String pluginPackage;
	
	PluginServiceConnection(final PISubmit submit, final String pluginPackage) {
		this.submit = submit;
		this.pluginPackage = pluginPackage;
	}
	
	/**
	 * Disconnect leaves submit.mPluginService unchanged.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		submit.mPluginService = PluginInterfaceServiceStub.asInterface(service);
		// A RemoteException from setFlag is swallowed, and the stored interface remains set.
		try {
			submit.mPluginService.setFlag(pluginPackage,
					(byte)0);
		} catch (RemoteException e) {
		}
	}
}
