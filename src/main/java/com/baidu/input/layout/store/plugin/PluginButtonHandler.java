/*
 * Reacts to taps on a PluginStatusButton by its state code: 2 cancels a running download, 0 and 3
 * start one, 4 opens the plugin, 5 installs it and 6 forwards a note click. A download first
 * checks the SD card and the network. It then either rebinds an existing runner in
 * PluginFetchInstallManager or creates, registers and runs a new one, and records usage counters.
 * For the lifenote package, checkHostPlugin looks for a host meeting the minimum version and
 * stores button, host and download in three fields; showInstallDialog then asks to install the
 * built-in plugin. The dialog's positive button installs it, and PluginDialogDismissListener
 * clears the three fields on dismiss.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.layout.store.plugin.process.NetFetchInstallRunner;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.plugin.util.PluginUtil.StartType;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

public class PluginButtonHandler implements
DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Set only by the four-argument constructor; openPlugin checks it for null.
     */
    private PluginOpenListener listener;
    private Context mContext;
    private StartType startType;
    /**
     * Used as the install dialog's window token. When null, the IME input view's token is used
     * instead.
     */
    private IBinder windowToken;
    /**
     * These three fields are set together by checkHostPlugin, read by the dialog's onClick and
     * cleared when the dialog is dismissed.
     */
    PluginStatusButton pluginButton;
    com.baidu.plugin.PluginInfo pluginPackage;
    PluginInfo pluginDownload;

    public PluginButtonHandler(Context context, PluginOpenListener listener, StartType type, IBinder binder) {
        this.mContext = context;
        this.listener = listener;
        windowToken = binder;
        setStartType(type);
    }

    /**
     * A null type falls back to START_FROM_SOFTVIEW.
     */
    private void setStartType(StartType type) {
        startType = type;
        if (startType == null)
            startType = StartType.START_FROM_SOFTVIEW;
    }

    /**
     * This constructor leaves listener and windowToken null.
     */
    public PluginButtonHandler(Context context, StartType type) {
        mContext = context;
        setStartType(type);
    }

    protected void cancelDownload(PluginInfo pinfo, View v) {
        if (v instanceof PluginStatusButton) {
            PluginStatusButton button = (PluginStatusButton) v;
            Toast.makeText(mContext, R.string.plugin_download_cancle, Toast.LENGTH_SHORT).show();
            // The runner is keyed by package name, the same key register and execute use in
            // downloadPlugin.
            PluginFetchInstallManager.getInstance().cancelRunner(pinfo.getPackageName());
            button.recoveryState();
            button.performCancelDown();
        }
    }

    protected void startDownload(PluginInfo pinfo, View v) {
        downloadPlugin(pinfo, v);
    }

    protected void downloadPlugin(PluginInfo pinfo, View v) {
        if (v instanceof PluginStatusButton) {
            if (startType == StartType.START_FROM_FLOATDESK &&
                pinfo.getPackageName().equals(PluginManager.lifenotePackageName)) {
            }
            PluginStatusButton button = (PluginStatusButton) v;
            // hasSDcard and netStat are read from GlobalState right after the matching check call.
            NetworkUtil.checkSdcard(mContext);
            if (!GlobalState.hasSDcard) {
                Toast.makeText(mContext, R.string.mm_nosd, Toast.LENGTH_SHORT).show();
            } else {
                NetworkUtil.isOnline(mContext);
                // A netStat of zero or less counts as offline.
                if (GlobalState.netStat <= 0) {
                    Toast.makeText(mContext, R.string.network_nonetwork, Toast.LENGTH_SHORT).show();
                } else {
                    if (pinfo.isVisible()) {
                        // When the button holds real info and an installed host qualifies, the
                        // user is offered the built-in install instead of a download.
                        if (button.isPluginInfoReal() && !checkHostPlugin(button, pinfo, null)) {
                            showInstallDialog(button, pinfo);
                        } else if (!PluginFetchInstallManager.getInstance().setRunnerListener(pinfo.getPackageName(), button)) {
                            NetFetchInstallRunner runner =
                                (NetFetchInstallRunner) PluginFetchInstallManager.getInstance().createRunner(pinfo, button);
                            PluginFetchInstallManager.getInstance().register(pinfo.getPackageName(), runner);
                            // Feedback type 1 passes segment parameters to the runner here and
                            // records usage type 3 below.
                            if (pinfo.getFeedbackType() == 1) {
                                runner.setSegmentParams(pinfo.getFeedbackId(), pinfo.getFeedbackIndex(), pinfo.getFeedbackSource(), pinfo.getFeedbackType());
                            }
                            PluginFetchInstallManager.getInstance().execute(pinfo.getPackageName(), runner);
                            button.setProgress(0);
                            // State 2 makes the next tap on this button cancel the download.
                            button.setState(2);
                            if (pinfo.getPackageName() != null && pinfo.getPackageName().equals("com.baidu.input.plugin.kit.offlinevoicerec")) {
                                Toast.makeText(mContext, R.string.plugin_offlinevoice_hint, Toast.LENGTH_LONG).show();
                            }
                            if (pinfo.getPackageName() != null)
                                HistoryCounter.getInstance().increment(50022, pinfo.getPackageName());
                            final Object tag = button.getTag();
                            // Only an Integer tag is counted, by id, under counter 50023.
                            if (tag instanceof Integer) {
                                HistoryCounter.getInstance().incrementById(50023, ((Integer) tag).intValue());
                            }
                            if (pinfo.getFeedbackType() == 1)
                                UsageCache.getInstance().recordUsage(
                                    3,
                                    pinfo.getFeedbackSource(),
                                    pinfo.getFeedbackIndex(),
                                    pinfo.getFeedbackId(),
                                    pinfo.getPackageName());
                        }
                    } else {
                        // For a plugin that is not visible, its signature text is shown as the
                        // error, or a default message if blank.
                        String msg = pinfo.getSignature();
                        showMinVersionError(msg);
                    }
                }
            }
        }
    }

    /**
     * Shows nothing unless checkHostPlugin has set pluginPackage. The dialog is also stored in
     * GlobalState.dialog.
     */
    public final void showInstallDialog(final PluginStatusButton button, final PluginInfo download) {
        // Nothing is shown unless checkHostPlugin stored a host first and both arguments are
        // non-null.
        if (pluginPackage != null && button != null && download != null) {
            InputAlertDialog dialog = new InputAlertDialog(mContext);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(download.getDisplayName() + mContext.getString(R.string.installed_to_ime));
            dialog.setNegativeButton(R.string.bt_cancel, this);
            dialog.setPositiveButton(R.string.bt_confirm, this);
            GlobalState.dialog = dialog;
            GlobalState.dialog.setOnDismissListener(new PluginDialogDismissListener(this));
            Window window = GlobalState.dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // A token is supplied only when the dialog has none; the dialog then becomes an
            // attached dialog of that window.
            if (lp != null && lp.token == null) {
                if (windowToken != null) {
                    lp.token = windowToken;
                } else {
                    lp.token = GlobalState.imeService.inputView.getWindowToken();
                }
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
            }
            GlobalState.dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Installs only on the positive button, with all stored state present, and only if
        // installBuiltinPlugin returns true. State 4 then makes the next tap open the plugin.
        if (which == DialogInterface.BUTTON_POSITIVE && pluginButton != null && pluginPackage != null && PluginManager.getInstance() != null
            && PluginManager.getInstance().installBuiltinPlugin(pluginPackage)) {
            pluginButton.setState(4);
            pluginDownload.setInstallStatus(InstallStatus.INSTALLED_NON_UPDATE);
            PluginInstallListener l = pluginButton.getPluginInstallFinishListener();
            if (l != null) {
                l.onPluginFetched(pluginPackage.packageName);
            }
        }
        // The dialog is always dismissed, which fires PluginDialogDismissListener and clears the
        // stored fields.
        dialog.dismiss();
    }

    public final com.baidu.plugin.PluginInfo getHostPlugin(PluginInfo download) {
        if (PluginManager.getInstance() != null) {
            com.baidu.plugin.PluginInfo plugin = PluginManager.getInstance().parsePluginInfo(
                                    PluginManager.lifenotePackageName);
            // The host counts only if its versionCode reaches the download's minimum. With host 30
            // and minimum 25 it is returned; with minimum 40 the result is null.
            if (plugin != null && plugin.versionCode >= download.getMinHostVersion()) {
                return plugin;
            }
        }
        return null;
    }

    private void showMinVersionError(String msg) {
        // A null or blank message falls back to the default minimum-version string.
        if (msg == null || msg.trim().equals("")) {
            msg = mContext.getString(R.string.plugin_minversion_error);
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void openPlugin(PluginInfo pinfo, View v) {
        // The listener is told of every open tap, even when the plugin is not visible.
        if (listener != null) {
            listener.onClickOpen();
        }
        if (pinfo.isVisible())
            PluginUtil.getInstance().startPlugin(pinfo.getPackageName(), startType);
        else {
            String msg = pinfo.getSignature();
            showMinVersionError(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PluginStatusButton) {
            PluginStatusButton b = (PluginStatusButton) v;
            PluginInfo info = b.getPluginDownload();
            if (info != null) {
                // Any other state code is ignored.
                switch (b.getState()) {
                case 2:
                    cancelDownload(info, v);
                    break;
                case 0:
                    startDownload(info, v);
                    break;
                case 3:
                    downloadPlugin(info, v);
                    break;
                case 4:
                    openPlugin(info, v);
                    break;
                case 5:
                    installPlugin(info, v);
                    break;
                case 6:
                    onNoteStateClick(v);
                    break;
                }
            }
        }
    }

    protected void onNoteStateClick(View v) {
        if (v instanceof PluginStatusButton)
            ((PluginStatusButton) v).performNoteStateClick();
    }

    protected void installPlugin(PluginInfo pinfo, View v) {
        if (v instanceof PluginStatusButton) {
            PluginStatusButton button = (PluginStatusButton) v;
            // The same host check as in downloadPlugin. Otherwise the button is told of the
            // install and the plugin activity starts.
            if (button.isPluginInfoReal() && !checkHostPlugin(button, pinfo, null)) {
                showInstallDialog(button, pinfo);
            } else {
                if (v != null && v instanceof PluginStatusButton)
                    ((PluginStatusButton) v).beforePluginInstall(pinfo.getPackageName());
                if (PluginManager.getInstance() != null)
                    PluginManager.getInstance().startPluginActivity(pinfo);
            }
        }
    }

    public boolean checkHostPlugin(PluginStatusButton b, PluginInfo download, Handler h) {
        // Returns true, meaning take the normal path, for any package other than lifenote or when
        // no host qualifies. Returns false only after storing the button, host and download.
        boolean ret = true;

        if (PluginManager.lifenotePackageName.equals(download.getPackageName())) {
            com.baidu.plugin.PluginInfo plugin = getHostPlugin(download);
            if (plugin == null) {
                ret = true;
            } else {
                ret = false;
                pluginButton = b;
                pluginPackage = plugin;
                pluginDownload = download;

                // Message 4 tells an optional caller's handler that a host was found.
                if (h != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    h.sendMessage(msg);
                }
            }
        }
        return ret;
    }


    public void sendCancelMessage(Handler h) {
        if (h != null) {
            Message msg = new Message();
            // Message 5 is the cancel notice for the caller's handler.
            msg.what = 5;
            h.sendMessage(msg);
        }
    }

    public void sendFailMessage(Handler h) {
        if (h != null) {
            Message msg = new Message();
            // Message 6 is the failure notice for the caller's handler.
            msg.what = 6;
            h.sendMessage(msg);
        }
    }
}
