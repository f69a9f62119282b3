/*
 * Drives an app-update check from request to download. requestUpdate sends a type 5 request, and
 * handleMessage parses the reply into UpdateInfo2. If the file from an earlier download already
 * matches in size and md5, it is handed to IntentRouter. Otherwise the code may first send a type
 * 67 patch request, and then promptUpdate offers the update. An offer is either an image dialog
 * via ImageUpdateRunnable or an AlertDialog shown via AlertShowRunnable. The view tag (1 or 2)
 * tells onClick whether to request the update or start a download. onDismiss saves the checkbox
 * choices.
 */
package com.baidu;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.input.ime.editor.update.ImageUpdateDialog;
import com.baidu.input.network.RequestHandler;
import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

import java.io.File;

public final class UpdateDialog2 extends BaseInstallDialog {
    private UpdateInfo2 updateInfo;
    private DownloadConfig patchTask;
    private View dialogView;
    /**
     * Package-private so AlertShowRunnable can set it. onDismiss forwards to the superclass only
     * while it is true, and requestUpdate clears it so that dismissing the tag-1 prompt after its
     * positive click does not reach super.onDismiss.
     */
    boolean dismissPending;
    private boolean silentMode;
    private boolean forceUpdate;
    private boolean appSearchAvailable;
    /**
     * Static and package-private because UpdateInfo2 uses it as the main download path.
     */
    static String updateDirectory;
    private static String patchDirectory;
    private String summaryText;
    private PackageInstallReceiver packageReceiver;
    /**
     * Set by ImageUpdateRunnable; release dismisses and clears it.
     */
    ImageUpdateDialog imageDialog;

    /**
     * Returns true only when it has posted an image dialog. With forceUpdate, an active forced
     * update rules it out; otherwise the URL comes from the notification and the resources must be
     * ready. Without forceUpdate, the URL is updateInfo.htmlUrl. A null or empty URL makes the
     * caller fall back to the plain alert.
     */
    private final boolean tryShowImageUpdate(int type) {
        boolean canShowImageUpdate = true;
        String htmlUrl = null;
        if (forceUpdate) {
            if (UpdateNotiHelper.isForceUpdate()) {
                canShowImageUpdate = false;
            } else {
                htmlUrl = ImageUpdateDialog.getUrlFromNoti(context, true);
                if (!ImageUpdateDialog.checkResReady(context)) {
                    canShowImageUpdate = false;
                }
            }
        } else if (updateInfo != null) {
            htmlUrl = updateInfo.htmlUrl;
        }
        if (!canShowImageUpdate || TextUtils.isEmpty(htmlUrl)) {
            return false;
        }
        // The caller gets true as soon as the runnable is posted, before the image dialog exists.
        handler.post(new ImageUpdateRunnable(this, type, htmlUrl));
        return canShowImageUpdate;
    }

    final void showUpdateDialog() {
        if (!tryShowImageUpdate(1)) {
            // First prompt: wifi_only is hidden when netStat is 3, use_patch is always hidden, and
            // not_remind_again is shown unless an update is forced.
            dialogView = buildUpdateDialog();
            dialogView.findViewById(R.id.wifi_only).setVisibility(GlobalState.netStat == 3 ? View.GONE : View.VISIBLE);
            dialogView.findViewById(R.id.use_patch).setVisibility(View.GONE);
            if (!UpdateNotiHelper.isForceUpdate()) {
                dialogView.findViewById(R.id.not_remind_again).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.not_remind_again).setVisibility(View.GONE);
            }
            // Tag 1 makes a positive click call requestUpdate.
            dialogView.setTag(Integer.valueOf(1));
        }
    }

    private View buildUpdateDialog() {
        // Returns the inflated view right after posting, while the AlertDialog itself is created
        // and shown by the posted AlertShowRunnable. Callers then set the view's children and tag.
        View view = LayoutInflater.from(context).inflate(R.layout.upware_dialog, null);
        ((TextView) view.findViewById(R.id.summary)).setText(summaryText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getString(R.string.app_name);
        String positive = context.getString(R.string.bt_yes);
        String negative = context.getString(R.string.bt_no);
        builder.setCancelable(true);
        // Only a forced update changes the texts. Once the update has expired, the dialog also
        // becomes non-cancelable, so the back key cannot close it.
        if (forceUpdate && UpdateNotiHelper.isForceUpdate()) {
            if (UpdateNotiHelper.isUpdateExpired(context)) {
                title = context.getString(R.string.noti_title_forceupdate_expired);
                positive = context.getString(R.string.noti_yes);
                negative = context.getString(R.string.noti_no);
                builder.setCancelable(false);
            } else {
                title = context.getString(R.string.noti_title_forceupdate_not_expired);
            }
        }
        builder.setTitle(title);
        builder.setView(view);
        // This instance handles both buttons through onClick, and through AlertShowRunnable it
        // also receives the dismissal.
        builder.setPositiveButton(positive, this);
        builder.setNegativeButton(negative, this);
        handler.post(new AlertShowRunnable(this, builder));
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Only the positive button acts, and the tag set when the view was built picks the
            // step. Other tag values do nothing.
            switch (((Integer) dialogView.getTag()).intValue()) {
            case 1:
                requestUpdate();
                return;
            case 2:
                // With use_patch checked, the external package is launched if it is installed;
                // otherwise startAppSearchUpdate runs with appSearchTask. Unchecked, the update
                // downloads directly.
                if (((CheckBox) dialogView.findViewById(R.id.use_patch)).isChecked()) {
                    if (this.appSearchAvailable) {
                        launchAppSearchDownload(context);
                        return;
                    } else {
                        startAppSearchUpdate();
                        return;
                    }
                }
                startDownload();
                return;
            }
        }
    }

    public final void requestUpdate() {
        // A type 5 request with the current version code; its reply arrives in handleMessage case
        // 5.
        this.linkHandler = new RequestHandler(this, (byte) 5, GlobalState.verCode, 0);
        this.linkHandler.connect();
        buildProgress((byte) 12, this.strings[13]);
        // Cleared after building the progress so that the coming dismissal of the prompt is not
        // forwarded. onDismiss sets it back to true.
        dismissPending = false;
    }

    @Override
    protected void handleMessage(int msgType, String[] result) {
        // Cases that end in break set state to -1 at the bottom. The early returns set 1 (file
        // already valid) or 5 (parse failed) instead, and unknown types change nothing.
        switch (msgType) {
        case 5:
            this.updateInfo = new UpdateInfo2();
            if (this.updateInfo.parseUpdateJson(result[0])) {
                this.summaryText = formatChangelog(this.updateInfo.versionName, this.updateInfo.summary);
                // When the file from an earlier download is complete and its md5 matches,
                // notification 51 is cancelled and the file goes to IntentRouter instead of a
                // prompt.
                if (verifyFileChecksum(this.updateInfo.downloadTask)) {
                    ((NotificationManager) context.getSystemService("notification")).cancel(51);
                    IntentRouter.launchByType(context, (byte) 8, updateDirectory);
                    state = 1;
                    return;
                } else if (this.updateInfo.wduUpdate) {
                    int version;
                    synchronized (GlobalState.inputCore) {
                        version = GlobalState.inputCore.PlGetGramVersion();
                    }
                    this.linkHandler = new RequestHandler(this, (byte) 67, version, 6);
                    this.linkHandler.connect();
                } else {
                    promptUpdate();
                }
            } else {
                this.state = 5;
                return;
            }
            break;
        case 67:
            // A "T" reply carries the patch's url, md5 and size in elements 1 to 3. Any other
            // reply, or a missing updateInfo, prompts without a patch.
            if ("T".equals(result[0]) && this.updateInfo != null) {
                this.patchTask = new DownloadConfig();
                this.patchTask.path = patchDirectory;
                this.patchTask.url = result[1];
                this.patchTask.md5 = result[2];
                this.patchTask.size = Integer.parseInt(result[3]);
            }
            promptUpdate();
            break;
        default:
            return;
        }
        this.state = -1;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Checkboxes count only while visible, so hidden ones never change settings. A checked
        // wifi_only stores 1 under setting 1883.
        if (this.dialogView != null) {
            CheckBox checkBox = (CheckBox) this.dialogView.findViewById(R.id.wifi_only);
            if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                GlobalState.settings.setShort(1883, 1);
            }
            checkBox = (CheckBox) this.dialogView.findViewById(R.id.not_remind_again);
            if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                // Stores the version of special notification 16 only when it is above 0. Any
                // exception while reading or storing it is swallowed, so the dismissal continues.
                try {
                    NotiMessage specNoti = NotificationCache.getInstance().getSpecialItem(16);
                    if (specNoti.version > 0) {
                        PrefsManager.getInstance().putInt(PreferenceKeys.getInstance().getString(187),
                                specNoti.version).apply();
                    }
                } catch (Exception e) {
                }
            }
        }
        if (this.dismissPending) {
            super.onDismiss(dialog);
        }
        this.dismissPending = true;
    }

    private void promptUpdate() {
        dismissProgress(false);
        // In silentMode the download starts without any dialog and this dialog finishes.
        if (this.silentMode) {
            startDownload();
            finish();
        } else if (!tryShowImageUpdate(2)) {
            this.dialogView = buildUpdateDialog();
            this.dialogView.findViewById(R.id.wifi_only).setVisibility(View.GONE);
            CheckBox appUpdate = (CheckBox) this.dialogView.findViewById(R.id.use_patch);
            // Decides which branch onClick takes when use_patch is checked.
            this.appSearchAvailable = findAppSearchVersion(context) != -1;
            // Tag 2 makes a positive click start a download.
            this.dialogView.setTag(Integer.valueOf(2));
        }
    }

    public void startDownload() {
        // updateInfo is cleared after its task goes to AutoDownloadManager, so a second call
        // starts nothing.
        if (this.updateInfo != null) {
            new AutoDownloadManager(this.updateInfo.downloadTask, patchTask, context).start();
            this.updateInfo = null;
        }
    }

    private void startAppSearchUpdate() {
        if (this.updateInfo != null) {
            // Registers the package receiver before ImeUpgradeFlow starts. It clears patchTask but
            // keeps updateInfo.
            registerPackageReceiver(context);
            new ImeUpgradeFlow(this.updateInfo.appSearchTask, patchTask, context, this.updateInfo.appSearchLabel).start();
            patchTask = null;
        }
    }

    @TargetApi(12)
    final void launchAppSearchDownload(Context context) {
        if (this.updateInfo != null) {
            // Sends the update details as a Bundle extra of an explicit-action intent. versioncode
            // is parsed from the string vercode, so a null or non-numeric value throws before
            // anything is launched.
            Bundle params = new Bundle();
            params.putString("sname", context.getString(R.string.app_name));
            params.putString("packagename", context.getPackageName());
            params.putInt("versioncode", Integer.valueOf(this.updateInfo.versionCode));
            params.putString("downurl", this.updateInfo.downloadTask.url);
            params.putString("signmd5", this.updateInfo.signMd5);
            params.putString("tj", this.updateInfo.signMd5 + context.getString(R.string.app_name));
            params.putString("versionname", this.updateInfo.versionName);
            params.putString("fparam", "lc");
            params.putString("iconurl", this.updateInfo.iconUrl);
            params.putString("updatetime", this.updateInfo.updateTime);
            params.putString("size", String.valueOf(this.updateInfo.downloadTask.size));
            params.putString("changelog", this.updateInfo.summary);
            params.putString("patch_url", this.updateInfo.patchUrl);
            params.putLong("patch_size", this.updateInfo.patchSize);

            Intent intent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
            // startActivity needs FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package is pinned only from API 12, matching @TargetApi(12); below that the
            // intent goes to whatever handles the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setPackage("com.baidu.appsearch");
            }
            intent.putExtra("id", context.getPackageName());
            intent.putExtra("backop", "0");
            intent.putExtra("func", "11");
            intent.putExtra("extra_client_downloadinfo", params);
            context.startActivity(intent);

            // Both are cleared so the same update cannot be launched twice.
            this.updateInfo = null;
            this.patchTask = null;
        }
    }

    private String formatChangelog(String version, String summary) {
        // Turns each two-character backslash-n sequence in the server text into a real newline.
        // For example, a\nb becomes two lines.
        return summary.replace("\\n", "\n");
    }

    private boolean verifyFileChecksum(DownloadConfig task) {
        boolean valid = false;
        // The size check comes first, so a short or partial file fails without hashing. The md5 is
        // computed natively into 32 bytes under the inputCore lock and compared with hexEquals.
        if (new File(task.path).length() == task.size) {
            synchronized (GlobalState.inputCore) {
                byte[] md5Result = new byte[32];
                GlobalState.inputCore.PlCheckFileMD5(task.path, md5Result);
                valid = hexEquals(md5Result, task.md5);
            }
        }
        return valid;
    }

    final int findAppSearchVersion(Context context) {
        // The package name match ignores case, and -1 means the package is not installed.
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
            if ("com.baidu.appsearch".equalsIgnoreCase(pi.packageName)) {
                return pi.versionCode;
            }
        }
        return -1;
    }

    public void registerPackageReceiver(Context context) {
        this.packageReceiver = new PackageInstallReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addDataScheme("package");
        // Registered on the application context rather than the given one. It matches package
        // added and changed broadcasts only with the "package" data scheme.
        context.getApplicationContext().registerReceiver(this.packageReceiver, intentFilter);
    }

    public final void release() {
        // Dismisses and clears any image dialog that ImageUpdateRunnable created.
        if (this.imageDialog != null) {
            this.imageDialog.dismiss();
            this.imageDialog = null;
        }
    }

    protected UpdateDialog2() {
        super(null);
    }
}
