package com.baidu.input.pref;

import android.content.Intent;

import com.baidu.input.StateCallback;

/**
 * Starts the held intent once the user-experience dialog is confirmed; dismissal does nothing.
 */
class PrefIntentListener implements StateCallback {
    final PrefPageController owner;
    final Intent intent;

    PrefIntentListener(PrefPageController owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onSelected(byte value) {
        owner.startWithMenuLogo(intent);
    }

    @Override
    public void onDismissed(byte value) {
    }
}
