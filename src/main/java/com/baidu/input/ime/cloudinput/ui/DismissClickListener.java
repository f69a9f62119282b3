/*
 * A click listener that dismisses the panel it was given.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SugCardPanel dialog;

    DismissClickListener(SugCardPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
