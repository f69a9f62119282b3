/*
 * On dismissal of the update dialog, stores the notification's version in preferences when the
 * dialog's check box is ticked.
 */
package com.baidu.input.noti;

import android.content.DialogInterface;

import com.baidu.input.ime.editor.update.UpdateDialog;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final UpdateDialog dialog;
    final NotiMessage notiInfo;
    final PrefsManager prefs;
    DialogDismissListener(UpdateDialog dialog, NotiMessage notiInfo,
            PrefsManager prefs) {
        this.dialog = dialog;
        this.notiInfo = notiInfo;
        this.prefs = prefs;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Nothing is stored when the box is unticked, the item is null, or its version is 0 or
        // less.
        if (dialog.isChecked()&&notiInfo!=null&&notiInfo.version>0) {
            prefs.putInt(PreferenceKeys.getInstance()
                    .getString(186), notiInfo.version)
                    .apply();
        }
    }
}
