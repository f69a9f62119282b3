/*
 * Positive-button handler for the login confirmation dialog, passing the tap to the owning view to
 * start login or sync.
 */
package com.baidu;

import android.content.DialogInterface;

final class LoginClickListener
implements DialogInterface.OnClickListener {
    final LoginGuideView owner;

    LoginClickListener(LoginGuideView loginGuideView) {
        this.owner = loginGuideView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.onLoginClicked();
    }
}
