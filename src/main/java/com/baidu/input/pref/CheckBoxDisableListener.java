/*
 * Closes the dialog, then unchecks the preference it was built with. The which argument is
 * ignored, so any button this handler is attached to unchecks the box.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

/**
 * 复选框关闭确认：用户确认后取消勾选
 */
class CheckBoxDisableListener implements DialogInterface.OnClickListener {
    final PrefPageController owner;
    final CheckBoxPreference preference;

    CheckBoxDisableListener(PrefPageController owner, CheckBoxPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        preference.setChecked(false);
    }
}
