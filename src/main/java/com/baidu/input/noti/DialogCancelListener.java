package com.baidu.input.noti;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.input.ime.editor.update.UpdateDialog;

/**
 * Cancel-button handler for the update dialog. It dismisses the dialog, and when the dialog's
 * context is an Activity it also finishes that Activity. From any other context, only the dialog
 * closes.
 */
final class DialogCancelListener implements View.OnClickListener {
    final UpdateDialog dialog;
    final Context context;
    DialogCancelListener(UpdateDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }
}
