/*
 * Closes the dialog, then checks the preference it was built with. The which argument is ignored,
 * so this handler fits only on the confirming button.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

/**
 * 复选框开启确认：用户确认后勾选
 */
class CheckBoxEnableListener implements DialogInterface.OnClickListener {
    final PrefPageController owner;
    final CheckBoxPreference preference;

    CheckBoxEnableListener(PrefPageController owner, CheckBoxPreference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        preference.setChecked(true);
    }
}
