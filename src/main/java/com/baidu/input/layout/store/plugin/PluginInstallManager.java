/*
 * Process-wide holder that starts a background fetch-and-install for one plugin package through
 * PluginFetchInstallManager, using a PluginNotificationListener that carries the scene and the
 * PendingIntent. It remembers the last package started so cancelInstall can detach that listener;
 * release clears all fields and drops the singleton itself.
 */
package com.baidu.input.layout.store.plugin;

import android.app.PendingIntent;
import android.content.Context;

import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.layout.store.plugin.process.PluginNotificationListener;
import com.baidu.input.plugin.PluginInfo;

public class PluginInstallManager {

	private static PluginInstallManager instance = null;
	private PluginNotificationListener pluginInstaller;
	private Context mContext;
	private PendingIntent pendingIntent;
	private PluginInfo pluginInfo;
	private String pluginPackageName;

	private PluginInstallManager(Context context) {
		mContext = context;
	}

	/**
	 * Created lazily; the context from the first call is kept and later contexts are ignored until
	 * release() clears the instance.
	 */
	public static PluginInstallManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginInstallManager(context);
		}
		return instance;
	}

	public void install(String pluginPackageName, int scene,
			PendingIntent intent) {
		// Stored before the checks, so the intent is kept even when an existing run makes the call
		// return early.
		pendingIntent = intent;
		if (pluginPackageName == null) {
			release();
			return;
		}
		// A progress other than -1 means a runner for this package already exists; the call then
		// returns without replacing the stored package or listener.
		int progress = PluginFetchInstallManager.getInstance().getProgress(
				pluginPackageName);
		// 已有progress在运行
		if (progress != -1) {
			return;
		}
		this.pluginPackageName = pluginPackageName;
		pluginInfo = new PluginInfo(pluginPackageName);
		pluginInstaller = new PluginNotificationListener(mContext);
		pluginInstaller.setScene(scene);
		pluginInstaller.setContentIntent(pendingIntent);
		AbsPluginFetchInstallRunner runner = PluginFetchInstallManager
				.getInstance().createRunner(pluginInfo, pluginInstaller);
		PluginFetchInstallManager.getInstance().execute(
				pluginInfo.getPackageName(), runner);
	}

	public void cancelInstall() {
		if (pluginPackageName == null) {
			release();
			return;
		}
		// Detaches the listener for the package started last, then clears state.
		PluginFetchInstallManager.getInstance().detachListener(
				pluginPackageName);
		release();
	}
	
	public void release() {
		pendingIntent = null;
		pluginInfo = null;
		pluginPackageName = null;
		pluginInstaller = null;
		// Dropping the singleton means the next getInstance builds a fresh manager with whatever
		// context it is given.
		instance = null;
	}
}
