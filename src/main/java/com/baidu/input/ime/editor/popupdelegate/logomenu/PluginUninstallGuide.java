/*
 * Shows a non-cancelable dialog, attached to the keyboard window, that offers to reload an
 * unsupported plugin by package name. The dialog appears only while the input view is shown. It
 * stores the application context for UninstallConfirmListener to use later, and marks flag 2495 so
 * PluginMenuIcon then shows a toast instead.
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.input.ime.editor.InputAlertDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class PluginUninstallGuide {

  /**
   * Written here and read by UninstallConfirmListener.onClick, which does nothing while this is
   * null.
   */
  static Context mContext;

  public static void showUninstallGuide(Context context, String packageName)
  {
    // Returning early here leaves flag 2495 unset, so the guide will be tried again on the next
    // unsupported click.
    if ((GlobalState.imeService == null) || (GlobalState.imeService.inputView == null) || 
      (!GlobalState.imeService.inputView.isShown())) {
      return;
    }

    mContext = context.getApplicationContext();
    InputAlertDialog dialog = new InputAlertDialog(context);

    dialog.setTitle(R.string.bt_hint);
    UninstallConfirmListener listener = new UninstallConfirmListener(packageName);
    dialog.setMessage(R.string.plugin_uninstall_guide);
    dialog.setPositiveButton(R.string.bt_confirm, listener);
    dialog.setNegativeButton(R.string.bt_cancel, null);
    dialog.setCancelable(false);

    // Stored globally because the confirm listener dismisses GlobalState.dialog, not its own
    // dialog argument.
    GlobalState.dialog = dialog;
    Window window = GlobalState.dialog.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // Bound to the input view's window token as TYPE_APPLICATION_ATTACHED_DIALOG, so the dialog
    // attaches to the keyboard window.
    layoutParams.token = GlobalState.imeService.inputView.getWindowToken();
    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    window.setAttributes(layoutParams);
    GlobalState.dialog.show();
    GlobalState.settings.setFlag(2495, true);
  }
}
