/*
 * Saves the checkbox state captured at construction when the dialog button is pressed. It sets the
 * in-memory KeyboardSettings.slideEnabled flag first, then writes the same value to the preference
 * store, so both end up holding one value.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

import com.baidu.KeyboardSettings;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

/**
 * 确认后保存复选框的新状态
 */
class PrefSaveListener implements DialogInterface.OnClickListener {
    final PrefPageController owner;
    final boolean checked;
    final PrefsManager prefs;

    PrefSaveListener(PrefPageController owner, boolean checked, PrefsManager prefs) {
        this.owner = owner;
        this.checked = checked;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        KeyboardSettings.slideEnabled = checked;
        prefs.putBoolean(PreferenceKeys.getInstance().getString(118), checked).apply();
    }
}
