/*
 * Turns runner callbacks into user feedback. When a runner reports NO_ERROR at 100, it shows a
 * success notification built from the name given at prepare time, drops the runner from
 * PluginFetchInstallManager and cancels a matching cached notification. Errors and partial
 * progress only update lastProgress.
 */
package com.baidu.input.layout.store.plugin.process;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NotificationHelper;
import com.baidu.input_letv.R;

public class PluginNotificationListener implements PluginFetchInstallListener {

    private NotificationManager notificationManager;
    private String pluginName;
    private int versionCode;
    private int scene;
    private int lastProgress;
    private Context mContext;
    private PendingIntent pendingIntent;

    public PluginNotificationListener(Context context) {
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scene 0 is passed to NotificationHelper until setScene changes it.
        scene = 0;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setContentIntent(PendingIntent pi) {
        pendingIntent = pi;
    }

    private void showNotification(String msg) {
        // pendingIntent stays null unless setContentIntent was called.
        NotificationHelper.showAppNotification(scene, msg, true, pendingIntent);
    }

    @Override
    public void onProcessChanged(AbsPluginFetchInstallRunner.ErrorType error, int request, String packageName,
            int downloadVersion, boolean useLauncherIntent) {
        if (error == AbsPluginFetchInstallRunner.ErrorType.NO_ERROR) {// 进度变更
            if (request == 100) { // 安装完成
                showNotification(mContext.getString(R.string.download) + pluginName
                        + mContext.getString(R.string.success));
                PluginFetchInstallManager.getInstance().detachListener(packageName);
                PluginFetchInstallManager.getInstance().unregister(packageName);
                NotificationCache.getInstance().cancelMatching(50, versionCode, packageName);
                // For one specific plugin package, a settings counter is added, chosen by
                // GlobalState.netStat; other netStat values add nothing.
                if (GlobalState.settings != null && packageName.equals("com.baidu.input.plugin.kit.offlinevoicerec")) {
                    if (GlobalState.netStat == 1) {
                        GlobalState.settings.addCount((short) 630);
                    } else if (GlobalState.netStat == 3) {
                        GlobalState.settings.addCount((short) 640);
                    }
                }
            }
        }
        lastProgress = request;
    }

    @Override
    public boolean onDownloadPrepare(String packageName, String displayName, int versionCode) {
        // Stores the name and version code used in the later notification and always returns true,
        // so this listener never blocks a download.
        pluginName = displayName;
        this.versionCode = versionCode;
        lastProgress = 0;
        return true;
    }

}
