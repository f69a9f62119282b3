/*
 * Reacts to content changes by updating the guider activity's step flags and IME buttons, then
 * refreshing its views.
 */
package com.baidu.input_letv;

import android.database.ContentObserver;
import android.os.Handler;

class GuiderSettingObserver extends ContentObserver {

    final ImeGuiderActivity guiderActivity;

    GuiderSettingObserver(ImeGuiderActivity activity, Handler handler) {
        super(handler);
        guiderActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (guiderActivity.isSetupComplete()) {
            guiderActivity.stepFlags |= 0x10;
            guiderActivity.enableImeButton.setEnabled(false);
            guiderActivity.switchImeButton.setEnabled(false);
        } else {
            guiderActivity.enableImeButton.setEnabled(true);
            // Keeps only bit 0 and drops every other flag, including 0x10; for example, 0x13
            // becomes 0x01. The switch button's enabled state is not changed on this path.
            guiderActivity.stepFlags &= 1;
        }
        // Runs in both branches, after the flags change, so the views reflect the new state.
        guiderActivity.refreshViews();
    }
}
