/*
 * Runs the app self-update flow. From a notification, it builds a summary from cached notification
 * data and shows the update dialog, possibly after a user-experience confirmation. Otherwise it
 * shows progress and requests update info, and handleMessage installs an already valid APK,
 * requests a patch descriptor, or posts UpdateDisplayRunnable. The dialog is either an HTML patch
 * dialog or an inflated view tagged 1 or 2, and onClick uses the tag to choose between a fresh
 * request and confirmUpdate. Fields such as patchChecked, dismissAllowed and dialogView are shared
 * with helper runnables and listeners.
 */
package com.baidu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.ime.editor.update.PatchStatus;
import com.baidu.input.ime.editor.update.PatchUpdateImageUpdateDialog;
import com.baidu.input.network.RequestHandler;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.noti.UpdateNotification;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;

public final class UpdateDialogController extends BaseInstallDialog {
    /**
     * Static so that UpdateInfo.parseUpdateJson can use it as the APK save path. It stays null
     * until a constructor has run.
     */
    static String filePath;
    private static String cachePath;
    private boolean updateAllowed;
    private String summaryText;
    /**
     * Cleared by startDownload so that dismissing the clicked dialog does not finish the host.
     * DialogShowRunnable sets it before showing a dialog, and onDismiss resets it to true after
     * every dismiss.
     */
    boolean dismissAllowed = true;
    UpdateInfo updateInfo;
    private DownloadConfig patchTask;
    private PackageInstallReceiver packageReceiver;
    boolean patchInstalled;
    private boolean patchAvailable;
    private PatchUpdateImageUpdateDialog patchDialog;
    boolean autoUpdate;
    boolean patchChecked;
    /**
     * Derived by refreshUpdateState; it controls the patch checkbox's visibility and whether
     * showUpdateDialog uses type 2.
     */
    private boolean patchOptionShown;
    private boolean patchPending;
    View dialogView;
    private boolean fromNotification;
    /**
     * Comes from the constructor's noPatch argument and hides the patch choice even when a patch
     * is available.
     */
    boolean patchSuppressed;

    public UpdateDialogController(Context c, boolean fromNoti, boolean autoUpdate,
                                  boolean cachePatches, boolean noPatch) {
        super(c);
        NetworkUtil.isOnline(c);
        filePath = GlobalState.sysFilePath + ResourceStrings.dirNames[13];
        cachePath = GlobalState.sysCachePath
                + ResourceStrings.iptFiles[13];
        this.fromNotification = fromNoti;
        // A notification launch always counts as auto update.
        this.autoUpdate = fromNoti || autoUpdate;
        this.patchSuppressed = noPatch;
        // Uses the detail of cached notification item 16 as updateInfo, so the patch choice can be
        // offered without a network request.
        if (cachePatches) {
            updateInfo = ((UpdateNotification) NotificationCache.getInstance()
                    .getSpecialItem(16)).detail;
        }
        if (fromNotification) {
            try {
                UpdateNotification item = (UpdateNotification) NotificationCache.getInstance()
                        .getSpecialItem(16);
                // The summary starts with a force-update reminder (remaining days, or expired) and
                // a blank line, then the notification's changelog. Any failure while building it,
                // such as a missing item, finishes the host.
                summaryText = "";
                if (UpdateNotiHelper.isForceUpdate()) {
                    if (!UpdateNotiHelper.isUpdateExpired(c)) {
                        summaryText = c.getString(R.string.noti_remind_template,
                                UpdateNotiHelper.getRemainingDays()) + "\n\n";
                    } else {
                        summaryText = c.getString(R.string.noti_remind_expired) + "\n\n";
                    }
                }
                summaryText += formatSummary(item.version, item.summary);
            } catch (Exception e) {
                finish();
                return;
            }
            // When confirmation is needed, the dialog is deferred until UpdateCallbackAdapter
            // calls showUpdateDialog or finish.
            if (GlobalState.needsUserExperienceConfirm()) {
                IntentRouter.launchByType(c, (byte) 37, "25");
                ImeUserExperienceActivity.updateCallback = new UpdateCallbackAdapter(this);
            } else {
                showUpdateDialog();
            }
        } else {
            // Without a notification, update info is fetched first, and the reply arrives in
            // handleMessage under link id 5.
            buildProgress((byte) 12, strings[13]);
            linkHandler = new RequestHandler(this, (byte) 5, GlobalState.verCode, 0);
            linkHandler.connect();
        }
    }

    public void setPatchChecked(boolean patchChecked) {
        this.patchChecked = patchChecked;
    }

    /**
     * Reads the patch status flags and derives patchOptionShown. It is true only when
     * isPatchUnsupported is false, updateInfo offers a patch, and the external package is
     * installed or its APK is already downloaded. Example: unsupported false, patch URL present,
     * not installed, APK downloaded gives true.
     */
    final void refreshUpdateState() {
        patchInstalled = PatchStatus.isAppSearchInstalled();
        updateAllowed = PatchStatus.isPatchUnsupported();
        patchPending = PatchStatus.isAppSearchApkDownloaded();
        if (updateInfo != null) {
            patchAvailable = updateInfo.patchAvailable;
        } else {
            patchAvailable = false;
        }
        if (updateAllowed) {
            patchOptionShown = false;
        } else if (!patchAvailable) {
            patchOptionShown = false;
        } else if (patchInstalled || patchPending) {
            patchOptionShown = true;
        } else {
            patchOptionShown = false;
        }
    }

    final void showUpdateDialog() {
        refreshUpdateState();
        // Type 1, with no patch choice, is used when there is no update info, no patch option, or
        // patches are suppressed; otherwise type 2 is used.
        if (updateInfo == null || !patchOptionShown || patchSuppressed) {
            if (!showPatchDialog(1)) {
                dialogView = buildUpdateView();
                // The wifi-only box is hidden when netStat is 3 and shown for any other value.
                dialogView.findViewById(R.id.wifi_only).setVisibility(
                        GlobalState.netStat == 3 ? View.GONE : View.VISIBLE);
                dialogView.findViewById(R.id.use_patch).setVisibility(View.GONE);
                // The tag tells onClick which action the positive button takes.
                dialogView.setTag(Integer.valueOf(1));
            }
        } else {
            if (!showPatchDialog(2)) {
                dialogView = buildUpdateView();
                dialogView.findViewById(R.id.wifi_only).setVisibility(
                        GlobalState.netStat == 3 ? View.GONE : View.VISIBLE);
                ((CheckBox) dialogView.findViewById(R.id.use_patch))
                        .setChecked(updateInfo.patchUpdateChecked);
                dialogView.setTag(Integer.valueOf(2));
            }
        }
    }

    /**
     * Tries the HTML patch dialog first. It returns true once that dialog is shown, and false when
     * it is not used, so the caller builds the native view instead.
     */
    final boolean showPatchDialog(int type) {
        String url = null;
        boolean showPatch = true;
        // From a notification, the URL comes from the notification, and the dialog is used only
        // when the update is not forced and its resources are ready. Otherwise updateInfo.htmlUrl
        // is used.
        if (fromNotification) {
            if (!UpdateNotiHelper.isForceUpdate()) {
                url = PatchUpdateImageUpdateDialog.getUrlFromNoti(context, true);
                showPatch = PatchUpdateImageUpdateDialog.checkResReady(context);
            } else {
                showPatch = false;
            }
        } else if (updateInfo != null) {
            url = updateInfo.htmlUrl;
        }
        if (showPatch && !TextUtils.isEmpty(url)) {
            patchDialog = PatchUpdateImageUpdateDialog
                    .getDialog(context, url, false, patchOptionShown,
                            updateInfo != null ? updateInfo.patchUpdateChecked : false);
            if (patchDialog != null) {
                patchDialog.setInstaller(this, type);
                patchDialog.show();
                return true;
            }
        }
        return false;
    }

    final View buildUpdateView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.upware_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.summary);
        tv.setText(summaryText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getString(R.string.app_name);
        String postive = context.getString(R.string.bt_yes);
        String negative = context.getString(R.string.bt_no);
        builder.setCancelable(true);
        // A forced update from a notification changes the title. Once expired, it also swaps the
        // button texts and makes the dialog non-cancelable, so Back cannot dismiss it.
        if (fromNotification && UpdateNotiHelper.isForceUpdate()) {
            if (UpdateNotiHelper.isUpdateExpired(context)) {
                title = context.getString(R.string.noti_title_forceupdate_expired);
                postive = context.getString(R.string.noti_yes);
                negative = context.getString(R.string.noti_no);
                builder.setCancelable(false);
            } else {
                title = context.getString(R.string.noti_title_forceupdate_not_expired);
            }
        }
        CheckBox patchBox = (CheckBox) view.findViewById(R.id.use_patch);
        CheckBox remindBox = (CheckBox) view.findViewById(R.id.not_remind_again);
        if (patchOptionShown) {
            patchBox.setVisibility(View.VISIBLE);
        } else {
            patchBox.setVisibility(View.GONE);
        }
        // Keeps patchChecked in step with the box, including later setChecked calls from
        // showUpdateDialog and UpdateDisplayRunnable that change its state.
        patchBox.setOnCheckedChangeListener(new PatchCheckListener(this));
        remindBox.setVisibility(View.GONE);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(postive, this);
        builder.setNegativeButton(negative, this);
        // Showing is posted to the handler rather than done here, and callers adjust visibility
        // and the tag on the returned view right after this returns.
        handler.post(new DialogShowRunnable(this, builder, patchBox));
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the positive button acts: tag 1 requests update info again through
            // startDownload, and tag 2 goes to confirmUpdate.
            switch ((Integer) dialogView.getTag()) {
                case 1:
                    startDownload();
                    break;
                case 2:
                    confirmUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    public final void startDownload() {
        linkHandler = new RequestHandler(this, (byte) 5, GlobalState.verCode, 0);
        linkHandler.connect();
        buildProgress((byte) 12, strings[13]);
        // Stops the dismiss of the clicked dialog from finishing the host while the request runs.
        dismissAllowed = false;
    }

    @Override
    protected void handleMessage(int linkId, String[] keys) {
        switch (linkId) {
            case 5:
                // A reply that does not parse, whether bad JSON or no "update":"Y", sets state 5
                // and shows nothing.
                updateInfo = new UpdateInfo();
                if (!updateInfo.parseUpdateJson(keys[0])) {
                    state = 5;
                    return;
                }
                summaryText = formatSummary(updateInfo.version, updateInfo.summary);
                // An APK already at filePath with matching size and MD5 is installed directly.
                // Notification 51 is cancelled, the installer is launched, and no dialog is shown.
                if (isApkValid(updateInfo.apkTask)) {
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(51);
                    IntentRouter.launchByType(context, (byte) 8, filePath);
                    state = 1;
                } else if (updateInfo.wduUpdate) {
                    int version;
                    // inputCore is locked around the native call, as it is in isApkValid.
                    synchronized (GlobalState.inputCore) {
                        version = GlobalState.inputCore.PlGetGramVersion();
                    }
                    linkHandler = new RequestHandler(this, (byte) 67, version, 6);
                    linkHandler.connect();
                    state = -1;
                } else {
                    postUpdateDisplay();
                    state = -1;
                }
                break;
            case 67:
                // A "T" reply carries the patch url, md5 and size in keys 1 to 3, which are stored
                // as patchTask for AutoDownloadManager. Any other reply still posts the display.
                if ("T".equals(keys[0])) {
                    if (updateInfo == null) {
                        postUpdateDisplay();
                        state = -1;
                        break;
                    }
                    patchTask = new DownloadConfig();
                    patchTask.path = cachePath;
                    patchTask.url = keys[1];
                    patchTask.md5 = keys[2];
                    // A size that does not parse is stored as 0.
                    try {
                        patchTask.size = Integer.parseInt(keys[3]);
                    } catch (Exception e) {
                        patchTask.size = 0;
                    }
                }
                postUpdateDisplay();
                state = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Saves the native dialog's checkbox choices, then finishes the host only when dismissAllowed
     * is set.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (dialogView != null) {
            CheckBox wifiBox = (CheckBox) dialogView.findViewById(R.id.wifi_only);
            // A visible, checked wifi-only box stores 1 in setting 1883.
            if (wifiBox.getVisibility() == View.VISIBLE && wifiBox.isChecked()) {
                GlobalState.settings.setShort(1883, 1);
            }
            CheckBox remindBox = (CheckBox) dialogView.findViewById(R.id.not_remind_again);
            // Stores the notification's version under preference key 187 when that version is
            // positive. Any error reading item 16 is ignored.
            if (remindBox.getVisibility() == View.VISIBLE && remindBox.isChecked()) {
                try {
                    NotiMessage msg = NotificationCache.getInstance().getSpecialItem(16);
                    if (msg.version > 0) {
                        PrefsManager.getInstance().putInt(
                                PreferenceKeys.getInstance().getString(187),
                                msg.version).apply();
                    }
                } catch (Exception e) {
                }
            }
        }
        if (dismissAllowed) {
            super.onDismiss(dialog);
        }
        // Reset after every dismiss, so only the single dismiss following startDownload is
        // skipped.
        dismissAllowed = true;
    }

    private void postUpdateDisplay() {
        handler.post(new UpdateDisplayRunnable(this));
    }

    /**
     * Hands the APK and optional patch configs to AutoDownloadManager. Clearing updateInfo makes a
     * second call do nothing.
     */
    private void startApkDownload() {
        if (updateInfo != null) {
            new AutoDownloadManager(updateInfo.apkTask, patchTask, context).start();
            updateInfo = null;
        }
    }

    private void installApk() {
        if (updateInfo != null) {
            // The receiver is registered before the installer starts, so the package-added
            // broadcast can continue the flow through launchAppSearch.
            registerPackageReceiver(context);
            String path = ResourceStrings.dirNames[130] + ResourceStrings.dirNames[129];
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the update details in a bundle to an external activity named by action. Clearing
     * updateInfo and patchTask afterwards makes repeated calls do nothing.
     */
    @TargetApi(12)
    final void launchAppSearch() {
        if (updateInfo != null) {
            Bundle bundledownloadinfo = new Bundle();
            bundledownloadinfo.putString("sname", context.getString(R.string.app_name));
            bundledownloadinfo.putString("packagename", context.getPackageName());
            // versionCode is a String; Integer.valueOf throws NumberFormatException when it is not
            // numeric.
            bundledownloadinfo.putInt("versioncode", Integer.valueOf(updateInfo.versionCode));
            bundledownloadinfo.putString("downurl", updateInfo.apkTask.url);
            bundledownloadinfo.putString("signmd5", updateInfo.signMd5);
            bundledownloadinfo.putString("tj", updateInfo.signMd5 + context
                    .getString(R.string.app_name));
            bundledownloadinfo.putString("versionname", updateInfo.version);
            bundledownloadinfo.putString("fparam", "lc");
            bundledownloadinfo.putString("iconurl", updateInfo.iconUrl);
            bundledownloadinfo.putString("updatetime", updateInfo.updateTime);
            bundledownloadinfo.putString("size", String.valueOf(updateInfo.apkTask.size));
            bundledownloadinfo.putString("changelog", updateInfo.summary);
            bundledownloadinfo.putString("patch_url", updateInfo.patchUrl);
            bundledownloadinfo.putLong("patch_size", updateInfo.patchSize);
            Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target package is set only on API 12 and above, matching the @TargetApi(12)
            // annotation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setPackage("com.baidu.appsearch");
            }
            intent.putExtra("id", context.getPackageName());
            intent.putExtra("backop", "0");
            intent.putExtra("func", "11");
            intent.putExtra("extra_client_downloadinfo", bundledownloadinfo);
            context.startActivity(intent);
            updateInfo = null;
            patchTask = null;
        }
    }

    private String formatSummary(String version, String summary) {
        // Turns literal backslash-n pairs in the summary into real newlines; for example, a,
        // backslash, n, b becomes two lines.
        return summary.replace("\\n", "\n");
    }

    private boolean isApkValid(DownloadConfig task) {
        File file = new File(task.path);
        // A size mismatch rejects the file without hashing. Otherwise the native call writes a
        // 32-byte hex MD5 into md5 for comparison with the expected value.
        if (file.length() == task.size) {
            synchronized (GlobalState.inputCore) {
                byte[] md5 = new byte[32];
                GlobalState.inputCore.PlCheckFileMD5(task.path, md5);
                return hexEquals(md5, task.md5);
            }
        }
        return false;
    }

    public void registerPackageReceiver(Context context) {
        packageReceiver = new PackageInstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        // Registered on the application context, not on the context argument itself.
        context.getApplicationContext().registerReceiver(packageReceiver, filter);
    }

    /**
     * There are three paths. If the patch box is checked and the external package is installed, it
     * calls launchAppSearch. If the box is checked but the package is not installed, it calls
     * installApk, which PackageInstallReceiver continues. If the box is unchecked, it downloads
     * the full APK, recording a statistic if the patch option was offered.
     */
    public void confirmUpdate() {
        if (patchChecked) {
            if (patchInstalled) {
                Statistics.getInstance().record(230);
                Toast.makeText(context, R.string.as_installed_patch_update, Toast.LENGTH_SHORT).show();
                launchAppSearch();
            } else {
                Statistics.getInstance().record(232);
                Toast.makeText(context, R.string.as_uninstalled_patch_update, Toast.LENGTH_SHORT).show();
                installApk();
            }
        } else {
            if (patchOptionShown) {
                Statistics.getInstance().record(228);
            }
            startApkDownload();
        }
    }

}
