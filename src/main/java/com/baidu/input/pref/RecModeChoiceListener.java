/*
 * Turns dialog callbacks from the recognition-mode chooser into changes to
 * HwRecModeDialog.pendingMode, and applies the mode on confirm.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

final class RecModeChoiceListener implements DialogInterface.OnClickListener {


    public void onClick(DialogInterface dialog, int type) {
        switch (type) {
            // -1 is the positive (confirm) button, which commits the pending mode.
            case -1:
                HwRecModeDialog.applyRecMode();
                break;

            default:
                switch (type) {
                    // Rows map back to modes as 0→1, 1→2 and 2→0, the reverse of choiceIndex in
                    // showChoiceDialog.
                    case 0:
                        HwRecModeDialog.pendingMode = 1;
                        break;

                    case 1:
                        HwRecModeDialog.pendingMode = 2;
                        break;

                    case 2:
                        HwRecModeDialog.pendingMode = 0;
                        break;

                }
        }

    }

}
