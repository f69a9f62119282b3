/*
 * Shows the dialog where the user picks one of three modes, 0, 1 or 2, stored under the preference
 * key at index 160. show checks global initialization first; if that is not done it shows a hint
 * that either asks the user to wait for a pending download or offers one. Otherwise showChooser
 * fills static fields: radio clicks call selectMode(mode, true) to update currentMode, the confirm
 * button persists it through saveMode, and dismissal clears radioButtons. Every chooser shares
 * these fields, so opening another replaces them.
 */
package com.baidu.input.pref;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.baidu.KeyboardSettings;
import com.baidu.SoftKeyboardView;
import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.network.task.TaskRegistry;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;

public class KeyhandChooser {
    /**
     * Mode picked in the open dialog: loaded from preferences when the dialog opens, changed by
     * each radio click and saved on confirm.
     */
    static int currentMode;
    /**
     * The three radio buttons in mode order 0, 1, 2; null after the dialog is dismissed.
     */
    static RadioButton[] radioButtons;
    /**
     * Application context read later by DownloadConfirmListener, after show has returned.
     */
    static Context mContext;

    /**
     * Show.
     *
     * @param context the context
     * @param skv     the keyboard view the dialog is attached to, may be null
     */
    public static void show(Context context, SoftKeyboardView skv) {
        mContext = context.getApplicationContext();
        if (GlobalState.isInitialized()) showChooser(context, skv);
        else {
            InputAlertDialog iad = new InputAlertDialog(context);
            iad.setTitle(R.string.bt_hint);
            iad.setCancelable(false);
            // While the default download task exists the user can only wait, so only an
            // acknowledge button is offered.
            if (TaskRegistry.hasTask(TaskRegistry.DEFAULT_ID)) {
                iad.setMessage(R.string.hw_download_wait);
                iad.setNegativeButton(R.string.bt_confirm, null);
            } else {
                iad.setMessage(R.string.hw_download_check);
                iad.setPositiveButton(R.string.bt_download, new DownloadConfirmListener());
                iad.setNegativeButton(R.string.bt_cancel, null);
            }
            GlobalState.dialog = iad;
            // Over the keyboard, the dialog takes the keyboard view's window token and the
            // attached-dialog type so that it is attached to that window.
            if (skv != null) {
                Window window = GlobalState.dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.token = skv.getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
            }
            GlobalState.dialog.show();
        }
    }

    private static final void showChooser(Context context, SoftKeyboardView skv) {
        // Without a keyboard view or an activity there is no window to attach to, so another
        // screen is launched instead.
        if (skv == null && !(context instanceof Activity)) {
            IntentRouter.launchByType(context, (byte) 41, null);
            return;
        }
        InputAlertDialog iad = new InputAlertDialog(context);
        iad.setTitle(R.string.keyhand_title);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.keyhand_chooser, null);
        iad.setView(view);
        // Index order must match selectMode and KeyhandRadioListener: half is 0, full is 1, none
        // is 2.
        radioButtons = new RadioButton[3];
        radioButtons[0] = (RadioButton) view.findViewById(R.id.half_radio);
        radioButtons[1] = (RadioButton) view.findViewById(R.id.full_radio);
        radioButtons[2] = (RadioButton) view.findViewById(R.id.none_radio);
        KeyhandRadioListener listener = new KeyhandRadioListener();
        radioButtons[0].setOnClickListener(listener);
        radioButtons[1].setOnClickListener(listener);
        radioButtons[2].setOnClickListener(listener);
        // Defaults to 2, the none option, when nothing is stored.
        currentMode = PrefsManager.getInstance().getInt(
                PreferenceKeys.getInstance().getString(160),
                2);
        selectMode(currentMode, false);
        iad.setPositiveButton(R.string.bt_confirm, new KeyhandPositiveListener());
        GlobalState.dialog = iad;
        GlobalState.dialog
                .setOnDismissListener(new KeyhandDismissListener());
        // Back press cannot close the dialog; the user leaves through the confirm button.
        GlobalState.dialog.setCancelable(false);
        if (skv != null) {
            Window window = GlobalState.dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = skv.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
        }
        GlobalState.dialog.show();
    }

    /**
     * Select mode.
     *
     * @param mode the mode
     * @param save whether to remember the mode as the current one
     */
    static final void selectMode(int mode, boolean save) {
        // Any mode other than 0 or 1, negative values included, checks the third button.
        // radioButtons must be set, so this runs only while the dialog exists.
        switch (mode) {
            case 0:
                radioButtons[0].setChecked(true);
                radioButtons[1].setChecked(false);
                radioButtons[2].setChecked(false);
                break;
            case 1:
                radioButtons[0].setChecked(false);
                radioButtons[1].setChecked(true);
                radioButtons[2].setChecked(false);
                break;
            default:
                radioButtons[0].setChecked(false);
                radioButtons[1].setChecked(false);
                radioButtons[2].setChecked(true);
                break;
        }
        // Example: a click on full_radio calls selectMode(1, true), so currentMode becomes 1, but
        // it is written to preferences only on confirm.
        if (save) {
            currentMode = mode;
        }
    }

    /**
     * Save mode.
     *
     * @param mode the mode
     */
    static final void saveMode(final int mode) {
        PrefsManager pm = PrefsManager.getInstance();
        // With no preferences instance nothing is written and hardkeyState keeps its old value.
        if (pm == null) return;
        pm.putInt(PreferenceKeys.getInstance().getString(160), mode).
                apply();
        KeyboardSettings.hardkeyState = (byte) mode;
    }
}
