package com.baidu;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.baidu.input.pub.GlobalState;

/**
 * Closes the network usage reminder; a ticked "don't remind" box still sets flag 2438, so the
 * reminder is not shown again.
 */
final class CikuCancelListener implements DialogInterface.OnClickListener {
    final SoftKeyboardView owner;
    final CheckBox checkBox;

    CikuCancelListener(SoftKeyboardView owner, CheckBox checkBox) {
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
