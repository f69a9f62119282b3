package com.baidu;

import android.widget.CheckBox;

/**
 * Closes the network usage reminder; a ticked "don't remind" box still sets flag 2438, so the
 * reminder is not shown again.
 */
final class CikuCancelListener extends CikuContinueListener {
    CikuCancelListener(SoftKeyboardView owner, CheckBox checkBox) {
        super(owner, checkBox);
    }
}
