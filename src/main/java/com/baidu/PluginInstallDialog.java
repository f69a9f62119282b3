/*
 * Dialog host that installs or opens a single plugin. The constructor checks storage, visibility
 * and install status. An installed plugin gets an alert offering to open it. Otherwise a progress
 * dialog appears and a fetch-install runner is attached or created through
 * PluginFetchInstallManager. The runner reports back through onDownloadPrepare and
 * onProcessChanged, which update progress, start the plugin or show an error toast, and finish the
 * host.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;
import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner.ErrorType;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallListener;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input_letv.R;

public class PluginInstallDialog extends BaseInstallDialog implements PluginFetchInstallListener {

    private PluginInfo plugin;

    public PluginInstallDialog(Context c, PluginInfo info) {
        super(c);
        // checkSdcard refreshes GlobalState.hasSDcard, which is read right after.
        NetworkUtil.checkSdcard(c);
        if (!GlobalState.hasSDcard) {
            showToastByResId(R.string.sdcard_removed, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        plugin = info;
        if (plugin == null || !plugin.isVisible()) {
            finish();
            return;
        }

        // The detail is reloaded before the install status is read, so the status check below sees
        // current data.
        plugin.setDetail(PluginUtil.getInstance().getDetail(plugin.getPackageName(),
                plugin.getPluginType(), (byte) 0));
        if (plugin.getInstallStatus() == InstallStatus.INSTALLED_NON_UPDATE) {
            buildAlert((byte) 40, c.getString(R.string.noti_plugin_installed), R.string.bt_open,
                    R.string.bt_cancel, 0);
        } else {
            // isOnline refreshes GlobalState.netStat. Zero or below means no network, and the host
            // finishes with a toast.
            NetworkUtil.isOnline(c);
            if (GlobalState.netStat <= 0) {
                showToastByResId(R.string.network_nonetwork, Toast.LENGTH_SHORT);
                finish();
                return;
            }
            needsProgressStyle = true;
            buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));

            // A new runner is created and executed only when setRunnerListener returns false for
            // this package name, so an existing runner is reused rather than started twice.
            if (!PluginFetchInstallManager.getInstance().setRunnerListener(
                    plugin.getPackageName(), this)) {
                AbsPluginFetchInstallRunner runner = PluginFetchInstallManager.getInstance()
                        .createRunner(plugin, this);
                PluginFetchInstallManager.getInstance().execute(plugin.getPackageName(), runner);
            }

        }

    }

    @Override
    public void onProcessChanged(ErrorType errorType, int percent, String pkgName, int length,
            boolean canStart) {
        if (errorType == ErrorType.NO_ERROR) {
            // A report for another package name, or one arriving after plugin was cleared, closes
            // the dialog instead of updating it.
            if (plugin == null || !pkgName.equals(plugin.getPackageName())) {
                dismissProgress(true);
                finish();
                return;
            }
            // At 100 percent the plugin is either launched at once when canStart is true, or
            // marked installed with the open-plugin alert posted to the handler. In both cases,
            // notifications matching 50, the plugin type and the package name are cancelled.
            if (percent == 100) {
                dismissProgress(true);
                if (canStart) {
                    PluginManager mgr = PluginManager.getInstance();
                    if (mgr != null) {
                        mgr.startPluginActivity(plugin);
                    }
                    finish();
                } else {
                    plugin.setInstallStatus(InstallStatus.INSTALLED_NON_UPDATE);
                    handler.post(new PluginInstalledAlertRunnable(this));
                }
                NotificationCache.getInstance().cancelMatching(50, plugin.getPluginType(),
                        plugin.getPackageName());
            } else {
                // Any lower percentage only refreshes the progress text; for example, 42 becomes
                // "42".
                updateProgress(Integer.toString(percent));
            }
        } else {
            dismissProgress(true);
            if (plugin.getDisplayName() != null) {
                String errorContent = null;
                switch (errorType) {
                    case INSTALL_ERROR:
                        errorContent = plugin.getDisplayName()
                                + context.getString(R.string.plugin_install_error);
                        break;
                    case NOT_SUPPORT_ERROR:
                        String minSignature = plugin.getSignature();
                        // With no signature string, the generic minimum-version message is used,
                        // so the toast still reads display name plus a reason.
                        if (minSignature == null) {
                            minSignature = context.getString(R.string.plugin_minversion_error);
                        }
                        errorContent = plugin.getDisplayName() + minSignature;
                        break;
                    case FETCH_ERROR:
                        errorContent = plugin.getDisplayName()
                                + context.getString(R.string.plugin_download_error);
                        break;
                    // Any other error type leaves errorContent null, so the isEmpty check below
                    // shows no toast.
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(errorContent)) {
                    showToast(errorContent, Toast.LENGTH_SHORT);
                }
            }

            finish();
        }

    }

    /**
     * Records the download size and path on the plugin before fetching starts, and always returns
     * true.
     */
    @Override
    public boolean onDownloadPrepare(String pkgName, String downloadPath, int downloadSize) {
        plugin.setSize(downloadSize);
        plugin.setSavePath(downloadPath);
        return true;
    }

    /**
     * Only the positive button starts the plugin. Every button finishes the host, because this
     * always returns true.
     */
    @Override
    protected boolean shouldFinishOnClick(int id) {
        if (id == DialogInterface.BUTTON_POSITIVE && plugin != null) {
            PluginUtil.getInstance().startPlugin(plugin.getPackageName(),
                    PluginUtil.StartType.START_FROM_DEFAULT);
        }
        return true;
    }

}
