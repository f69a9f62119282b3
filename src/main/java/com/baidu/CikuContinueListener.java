package com.baidu;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.baidu.input.pub.GlobalState;

/**
 * Goes on with the dictionary update after the network usage reminder. A ticked "don't remind"
 * box sets flag 2438, so the reminder is not shown again.
 */
class CikuContinueListener implements DialogInterface.OnClickListener {
    final SoftKeyboardView owner;
    final CheckBox checkBox;

    CikuContinueListener(SoftKeyboardView owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            GlobalState.settings.setFlag(2438, true);
        }
        dialog.dismiss();
    }
}
