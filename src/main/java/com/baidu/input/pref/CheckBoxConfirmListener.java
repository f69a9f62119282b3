/*
 * Confirm-button handler for a dialog about a checkbox preference: it closes the dialog, then
 * checks the box; the preference must be a CheckBoxPreference or the cast throws.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * 复选框确认点击响应
 */
class CheckBoxConfirmListener implements DialogInterface.OnClickListener {
    final PrefPageController owner;

    final Preference preference;

    CheckBoxConfirmListener(PrefPageController owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((CheckBoxPreference) preference).setChecked(true);
    }
}
