/*
 * Chooses and shows the handwriting recognition dialog from the keyboard. Devices without NEON
 * only get a toast. When the handwriting library is ready, a single-choice mode dialog is shown;
 * otherwise a download prompt appears. Both dialogs store an application context and the dialog
 * itself in shared static state, and attach to the input view's window. The choice dialog records
 * the picked mode in pendingMode through RecModeChoiceListener, and applyRecMode commits it when
 * the user confirms.
 */
package com.baidu.input.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.KeyboardSettings;
import com.baidu.input.ime.handwriting.HandWritingTracer;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

public class HwRecModeDialog {

    /**
     * Application context saved when either dialog is built. DownloadClickListener uses it later,
     * and applyRecMode saves nothing while it is null.
     */
    static Context mContext;
    /**
     * Mode picked in the choice dialog but not yet committed. It starts as the current mode and is
     * written by RecModeChoiceListener.
     */
    static int pendingMode;

    public final static void showRecModeDialog(Context context) {
        /*- Show a hint if device doesn't support neon ****/
        if (!NetworkUtil.isNeonSupported())
            Toast.makeText(context, R.string.not_support_neon, Toast.LENGTH_SHORT).show();
        			/*- If the lexicon is downloaded, show the RecMode choice dialog ****/	
        else if (GlobalState.isHwLibReady())
            showChoiceDialog(context);
        			/*- Otherwise, show information, and ask for downloading ****/				
        else
            showDownloadDialog(context);
    }

    private final static void showChoiceDialog(Context context) {
        // Nothing is shown unless the keyboard view exists and is visible, because the dialog
        // borrows that view's window token.
        if ((GlobalState.imeService == null) || ( GlobalState.imeService.inputView == null)
         || (!GlobalState.imeService.inputView.isShown())) return;
			mContext = context.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The current mode comes from KeyboardSettings.fontSizeIndex in portrait and from
        // themeIndex otherwise; applyRecMode uses the same split.
        pendingMode = GlobalState.isPortrait ? KeyboardSettings.fontSizeIndex : KeyboardSettings.themeIndex;
        // Maps the mode to a list row: mode 1 gives row 0, mode 2 gives row 1, and mode 0 gives
        // row 2. RecModeChoiceListener applies the reverse mapping.
        int choiceIndex = (pendingMode + 2) % 3;
        builder.setTitle(GlobalState.isPortrait ? R.string.port_hwRecMode : R.string.land_hwRecMode);
        RecModeChoiceListener ciL = new RecModeChoiceListener();
        builder.setSingleChoiceItems(R.array.hwRecMode, choiceIndex, ciL);
        // The same listener serves both rows and the confirm button, which arrives as which == -1.
        builder.setPositiveButton(R.string.bt_confirm, ciL);
        builder.setNegativeButton(R.string.bt_cancel, null);
        builder.setCancelable(false);
        GlobalState.dialog = builder.create();
        // set build-in attributes of dialog
        Window dialogWindow = GlobalState.dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Attaches the dialog to the keyboard view's window through its token and the
        // attached-dialog type, so it can open from the input method rather than from an activity.
        lp.token = GlobalState.imeService.inputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        dialogWindow.setAttributes(lp);
        // resume the input tip when the dialog is dismissed
        HwRecDismissListener lsr = new HwRecDismissListener();
        GlobalState.dialog.setOnDismissListener(lsr);
        // Hides the input tip while the dialog is up. HwRecDismissListener resumes it on dismiss.
        // The download dialog does neither.
        GlobalState.imeService.controller.inputTip.suspend();
        GlobalState.dialog.show();
    }

    private final static void showDownloadDialog(Context context) {
        if ((GlobalState.imeService == null) || ( GlobalState.imeService.inputView == null)
         || (!GlobalState.imeService.inputView.isShown())) return;
			mContext = context.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.bt_hint);
        builder.setCancelable(false);

        //If the lexicon is being downloaded, do nothing but show information
        if (TaskRegistry.hasTask(TaskRegistry.DEFAULT_ID)) {
            // An existing task under TaskRegistry.DEFAULT_ID means a download is in progress, so
            // only a wait message with a confirm button is offered.
            builder.setMessage(R.string.hw_download_wait);
            builder.setNegativeButton(R.string.bt_confirm, null);
        }
        //otherwise, show information, and ask for downloading
        else {
            builder.setMessage(R.string.hw_download_check);
            builder.setPositiveButton(R.string.bt_download, new DownloadClickListener());
            builder.setNegativeButton(R.string.bt_cancel, null);
        }
        GlobalState.dialog = builder.create();
        // set build-in attributes of dialog
        if (GlobalState.imeService.inputView != null) {
            Window dialogWindow = GlobalState.dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.token = GlobalState.imeService.inputView.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            dialogWindow.setAttributes(lp);
        }
        GlobalState.dialog.show();
    }

    /**
     * Runs on confirm. If a context is stored and the picked mode differs from the current one, it
     * writes the mode into the orientation's setting, saves it as a string and refreshes
     * HandWritingTracer. In any case it then resets the handwriting handler and redraws the input
     * view.
     */
    final static void applyRecMode() {
        int currentMode = GlobalState.isPortrait ? KeyboardSettings.fontSizeIndex : KeyboardSettings.themeIndex;
        if ( mContext != null) {
            if (currentMode != pendingMode) {
                if (GlobalState.isPortrait) KeyboardSettings.fontSizeIndex = pendingMode;
                else KeyboardSettings.themeIndex = pendingMode;
                // Saves the mode under the PreferenceKeys entry for the current orientation and
                // applies the edit.
                PrefsManager.getInstance()
.
													putString2(GlobalState.isPortrait ? PreferenceKeys.getInstance().getString(38)
                        : PreferenceKeys.getInstance().getString(39),
                    		String.valueOf(pendingMode)).apply();

                HandWritingTracer.updateMode();
            }
        }
        // This reset and redraw runs even when the mode was unchanged or mContext is null.
        if (GlobalState.imeService.inputView != null && GlobalState.imeService.inputView.handwritingEventHandler != null) {
            GlobalState.imeService.inputView.handwritingEventHandler.reset();
            GlobalState.imeService.inputView.invalidate();
        }
			}
}
