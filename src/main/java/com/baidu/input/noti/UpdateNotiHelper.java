/*
 * Decides whether and how to prompt the user about a downloaded update, keeping force-update
 * settings in static fields cached from preferences. loadNotiState fills those fields from stored
 * keys, and isUpdateExpired calls it on first use (while startMillis is still -1) before comparing
 * the current time with the start time plus the grace period. getRemainingDays and
 * createUpdateDialog read the same fields. createUpdateDialog builds the prompt only when the
 * patch file exists, wiring the confirm, cancel and dismiss listeners. consumePendingPrompt turns
 * the flag set by setPendingPrompt into a keyboard popup or an update activity once the update is
 * expired, and resetNotiState and clearDialogPrefs wipe the cached fields and their stored keys.
 */
package com.baidu.input.noti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.input.ime.editor.update.PatchUpdateImageUpdateDialog;
import com.baidu.input.ime.editor.update.UpdateDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateNotiHelper {
    public static long secondsPerDay = 86400;
    /**
     * Set by setPendingPrompt and cleared by consumePendingPrompt after one use.
     */
    private static boolean popupPending = false;
    private static long elapsedSeconds = -1;
    private static boolean patchImageEnabled = false;
    private static boolean forceUpdate = false;
    private static int forceUpdateDays = -1;
    /**
     * -1 means the state has not been loaded yet. loadNotiState stores 0 when nothing is saved,
     * which the expiry and remaining-day checks treat as having no start time.
     */
    private static long startMillis = -1;
    public static long baseSeconds = -1;
    private static int minVersion = -1;
    private static int maxVersion = -1;

    /**
     * Same as showAlertDialog with no custom content view.
     */
    public static AlertDialog showDialog(Context context, int iconResId, String title, String message,
            int positiveLabelResid,
            DialogInterface.OnClickListener positiveClickListener, int negativeLabelResid,
            DialogInterface.OnClickListener negativeListener) {
        return showAlertDialog(context, iconResId, title, message, null, positiveLabelResid,
                positiveClickListener, negativeLabelResid, negativeListener);
    }

    /**
     * Builds and shows the alert immediately. A label resource of -1 omits that button, and a null
     * view leaves only the message.
     */
    public static AlertDialog showAlertDialog(Context context, int iconResId, String title, String message,
            View view, int positiveLabelResid, DialogInterface.OnClickListener positiveClickListener,
            int negativeLabelResid, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setIcon(R.drawable.noti);
        if (positiveLabelResid != -1) {
            alertBuilder.setPositiveButton(positiveLabelResid, positiveClickListener);
        }
        if (negativeLabelResid != -1) {
            alertBuilder.setNegativeButton(negativeLabelResid, negativeListener);
        }

        if (view != null) {
            alertBuilder.setView(view);
        }

        AlertDialog dialog = alertBuilder.create();
        dialog.show();
        return dialog;
    }

    public static boolean isUpdateExpired(Context context) {
        if (startMillis == -1) {
            loadNotiState(context);
        }
        final int ver = GlobalState.verCode;
        if ((minVersion > 0 || maxVersion > 0) && ver != minVersion
                && ver > maxVersion) {
        }
        // Example: with forceUpdateDays 7 the deadline is 7*24*3600*1000 = 604,800,000 ms after
        // startMillis, and any later current time counts as expired. The long cast keeps that
        // product from overflowing int.
        boolean expired = (startMillis > 0 && System.currentTimeMillis() > startMillis
                + ((long)forceUpdateDays) * 24 * 3600 * 1000) ? true : false;
        // A second, seconds-based test can also set expiry: baseSeconds plus the grace period
        // converted back to seconds (7 days = 604,800 s) is compared with elapsedSeconds. This
        // test never clears an expiry found above.
        expired = (baseSeconds > 0 && elapsedSeconds > baseSeconds +
                ((long)forceUpdateDays) * 24 * 3600 * 1000 / 1000) ? true : expired;

       // Expiry only counts while force update is on, so the result is false otherwise.
       return forceUpdate && expired;
    }

    public static int getRemainingDays() {
        int days = 0;
        if (startMillis > 0) {
            // Despite its name, currSeconds holds milliseconds.
            long currSeconds = System.currentTimeMillis();
            if(currSeconds < startMillis + forceUpdateDays * 86400000L){
                // Rounds the remaining time up to whole days. With 7 days granted and 1.5 elapsed,
                // 5.5 days remain, and (8 days − 1.5 days − 1 ms) / 1 day gives 6 by integer
                // division.
                days =
                    (int)((startMillis + (forceUpdateDays + 1) * 86400000L
                    - currSeconds - 1) / 86400000L);
            }
        }
        // The result is 0 without a start time or once the deadline has passed. The clamp only
        // matters when the clock reads earlier than startMillis.
        return days>forceUpdateDays?forceUpdateDays:days;
    }

    public static Dialog createUpdateDialog(Context context) {
        // Without the patch file there is nothing to install, so no dialog is built.
        if (!hasPatchFile()) {
            return null;
        }

        // A non-forced update with the image option on prefers the image dialog when its resources
        // and URL are ready. Otherwise it falls through to the plain dialog.
        if (!forceUpdate && patchImageEnabled) {
            if (PatchUpdateImageUpdateDialog.checkResReady(context)) {
                String url = PatchUpdateImageUpdateDialog
                        .getUrlFromNoti(context, true);
                if (url != null) {
                    return PatchUpdateImageUpdateDialog.getDialog(
                            context, url, true, false, false);
                }
            }
        }
        // The cache is loaded before the special item is looked up in it.
        NotificationCache.getInstance().ensureLoaded();
        UpdateDialog dialog;
        // Also loads the cached force-update fields when they are still unloaded, and the title,
        // message and cancel button below depend on them.
        final boolean expired = isUpdateExpired(context);
        NotiMessage item = NotificationCache
                .getInstance().getSpecialItem(16);
        String message, updateSummary = "";
        if (item != null) {
            item.markRead();
            if (item instanceof UpdateNotification) {
                updateSummary = ((UpdateNotification) item).summary;
                if (!TextUtils.isEmpty(updateSummary)) {
                    updateSummary = updateSummary + "";
                } else {
                    updateSummary = "";
                }
                // Turns escaped newline text (a backslash followed by n) into real line breaks,
                // then shrinks double breaks. The shrink is a single pass, so three breaks become
                // two.
                if (updateSummary.contains("\\n")) {
                    updateSummary = updateSummary.replace("\\n", "\n");
                }
                if (updateSummary.contains("\n\n")) {
                    updateSummary = updateSummary.replace("\n\n", "\n");
                }
            }
        }

        PrefsManager prefs = PrefsManager.getInstance();
        // Only a stored value of 4 adds a size hint. The stored size is in bytes and is shown in
        // megabytes, for example 3,145,728 bytes gives 3.0. Hint 0 is used for optional updates
        // and hint 1 for forced ones.
        int patchClose = prefs.getInt(PreferenceKeys.getInstance().getString(189), 0);
        if (patchClose == 4) {
            if (!forceUpdate) {
                int size = prefs.getInt(PreferenceKeys.getInstance().
                        getString(188), 0);
                message = formatSavingHint(0, size / (1024.0 * 1024),context);
            } else {
                int size = prefs.getInt(PreferenceKeys.getInstance().
                        getString(188), 0);
                message = formatSavingHint(1, size / (1024.0 * 1024),context);
            }
        } else {
            message = "";
        }

        dialog = new UpdateDialog(context, R.style.menudialog);
        // Starts with the not-expired title, which the expired branch replaces.
        String title = context.getString(R.string.noti_title_forceupdate_not_expired);
        dialog.setCancelVisibility(View.VISIBLE);
        DialogInterface.OnDismissListener dismissListener = null;
        // A forced update still in its grace period appends a countdown of days. After expiry the
        // cancel button is hidden and the title switches, leaving confirm as the only way out.
        if (forceUpdate) {
            if (!expired) {
                message = message + context.getString(R.string.noti_remind_template,
                        getRemainingDays());
            } else {
                message = message + context.getString(R.string.noti_remind_expired);
                dialog.setCancelVisibility(View.GONE);
                title = context.getString(R.string.noti_title_forceupdate_expired);
            }
            dialog.setCheckVisibility(View.GONE);
        } else {
            dialog.setCheckVisibility(View.GONE);
        }
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        // The message area is hidden when there is no hint or countdown to show.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessageVisibility(View.VISIBLE);
        } else {
            dialog.setMessageVisibility(View.GONE);
        }
        dialog.setInfoText(updateSummary);
        UpdateConfirmListener confirmListener = new UpdateConfirmListener(context);
        DialogCancelListener cancelListener = new DialogCancelListener(dialog, context);
        dialog.setConfirmListener(confirmListener);
        dialog.setCancelListener(cancelListener);
        // Back presses and outside touches do not close the dialog, so it closes through its
        // buttons. On any dismissal, the dismiss listener may record the item's version.
        dialog.setCancelable(false);
        dismissListener = new DialogDismissListener(dialog, item, prefs);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * resId is an index into the string array, not a resource id. It returns null when the index
     * is past the end, and otherwise formats size into that template.
     */
    public static String formatSavingHint(int resId, double size ,Context context) {
        String[] arrays = context.getResources().getStringArray(
                R.array.array_noti_soft_saving);
        if (arrays.length > resId) {
            return String.format(arrays[resId], size);
        }
        return null;
    }

    /**
     * Puts every cached field back to its unloaded value so the next isUpdateExpired reloads. It
     * also removes the matching stored keys, so that reload yields the defaults.
     */
    public static void resetNotiState(Context context) {
        forceUpdate = false;
        forceUpdateDays = -1;
        startMillis = -1;
        baseSeconds = -1;
        minVersion = -1;
        maxVersion = -1;
        elapsedSeconds = -1;
        patchImageEnabled = false;
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.remove2(PreferenceKeys.getInstance().getString(180))
                .remove2(PreferenceKeys.getInstance().getString(181))
                .remove2(PreferenceKeys.getInstance().getString(182))
                .remove2(PreferenceKeys.getInstance().getString(183))
                .remove2(PreferenceKeys.getInstance().getString(184))
                .remove2(PreferenceKeys.getInstance().getString(185)).apply();
    }
    /**
     * Removes the stored dialog values, including the version written by DialogDismissListener and
     * the flag and size read by createUpdateDialog, without touching the force-update state.
     */
    public static void clearDialogPrefs(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.remove2(PreferenceKeys.getInstance().getString(186))
                .remove2(PreferenceKeys.getInstance().getString(187))
                .remove2(PreferenceKeys.getInstance().getString(189))
                .remove2(PreferenceKeys.getInstance().getString(188)).apply();
    }
    /**
     * Missing values load as 0 or false, not -1. After a load, startMillis is no longer -1, so
     * isUpdateExpired will not reload until resetNotiState runs.
     */
    public static void loadNotiState(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        forceUpdate = prefs.getBoolean(PreferenceKeys.getInstance().getString(180), false);
        forceUpdateDays = prefs.getInt(PreferenceKeys.getInstance().getString(181), 0);
        startMillis = prefs.getLong(PreferenceKeys.getInstance().getString(182), 0);
        baseSeconds = prefs.getLong(PreferenceKeys.getInstance().getString(183), 0);
        minVersion= prefs.getInt(PreferenceKeys.getInstance().getString(184), 0);
        maxVersion= prefs.getInt(PreferenceKeys.getInstance().getString(185), 0);
    }
    public static boolean hasPatchFile() {
        return new File(GlobalState.sysFilePath + ResourceStrings.dirNames[13]).exists();
    }

    /**
     * Acts once per pending flag: it clears the flag whether or not anything was shown. It returns
     * true only when the update is expired and a context was given.
     */
    public static boolean consumePendingPrompt(Context context) {
        boolean ret = popupPending;
        if (ret) {
            if (context != null && isUpdateExpired(context)) {
                // The keyboard popup is used only when the patch exists and the input view is on
                // screen. Otherwise the update activity is tried.
                if (new File(GlobalState.sysFilePath + ResourceStrings.dirNames[13]).exists()
                        && GlobalState.imeService != null && GlobalState.imeService.inputView != null
                        && GlobalState.imeService.inputView.isShown()) {
                    GlobalState.editorPopup.setPopupHandler((byte) 15);
                    GlobalState.editorPopup.show(GlobalState.imeService.inputView);
                } else {
                    // The return value is ignored. netStat is read afterwards, and only values 1
                    // or 2 start the activity.
                    NetworkUtil.isOnline(context);
                    if (GlobalState.netStat > 0 && GlobalState.netStat < 3) {
                        Intent intent = new Intent();
                        intent.setClass(context, ImeUpdateActivity.class);
                        intent.putExtra("type", (byte) 7);
                        // NEW_TASK is required because the context may not be an Activity, for
                        // example the input service.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        intent.putExtra("from_keyboard", true);
                        context.startActivity(intent);
                    }
                }
            } else {
                ret = false;
            }
            popupPending = false;
        }
        return ret;
    }

    /**
     * Returns false for null files, true without copying when both name the same file, and false
     * when the copy fails or the source was empty.
     */
    public static boolean copyFile(File srcFile, File targetFile, Context context) {
        if (srcFile == null || targetFile == null) {
            return false;
        }
        if (srcFile.equals(targetFile)) {
            return true;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean succ = true;
        try {
            in = new FileInputStream(srcFile);
            // The output is picked from the target's path. A /sdcard or cache prefix overwrites by
            // path; anything else opens an app-private file and overwrites it (the platform refuses
            // world-readable files to apps of this target level).
            String path = targetFile.getAbsolutePath();
            if (path != null) {
                if (path.startsWith("/sdcard") || path.startsWith(GlobalState.sysCachePath)) {
                    out = new FileOutputStream(path, false);
                } else if (path.startsWith(GlobalState.sysFilePath)) {
                    // Only the last path segment is kept, because openFileOutput takes a bare name
                    // inside the app's files directory.
                    int sepIndex = path.lastIndexOf(File.separatorChar);
                    out = context.openFileOutput(path.substring(sepIndex + 1),
                            Context.MODE_PRIVATE);
                } else {
                    // Any other location is redirected into the app's files directory under the
                    // target's own name.
                    out = context.openFileOutput(targetFile.getName(),
                            Context.MODE_PRIVATE);
                }

            }

            byte[] buf = new byte[4096];
            int size = 0;
            int did = 0;
            // read returns -1 at end of stream. An empty source leaves did at 0, so failure is
            // reported even though an empty output was opened.
            while ((size = in.read(buf)) >= 0) {
                out.write(buf, 0, size);
                did += size;
            }
            out.flush();
            if (did <= 0) {
                succ = false;
            }
        } catch (IOException ioex) {
            // A read or write error removes any partial target before reporting failure.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            succ = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (IOException ioex) {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
            }
        }
        return succ;
    }

    public static void setPendingPrompt(boolean pending) {
        popupPending = pending;
    }
    public static boolean isForceUpdate() {
        return forceUpdate;
    }
}
