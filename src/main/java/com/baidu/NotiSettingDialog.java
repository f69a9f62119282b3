/*
 * Shows NotiSettingView in a non-cancellable dialog with the translucent style, and its dismissal
 * reaches onDismiss and so finish. clean dismisses it with the listener still attached, so
 * cleaning while it shows also calls finish.
 */
package com.baidu;

import android.app.Dialog;
import android.content.Context;

import com.baidu.input_letv.R;

public class NotiSettingDialog extends BaseInstallDialog {
    private Dialog dialog;
    public NotiSettingDialog(Context context_) {
        super(context_);
        showDialog();
    }
    
    private void showDialog() {
        dialog = new Dialog(context, R.style.TranslucentDialog);
        dialog.setContentView(new NotiSettingView(this, context));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void clean() {
        super.clean();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
