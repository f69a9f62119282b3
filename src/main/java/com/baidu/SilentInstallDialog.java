/*
 * Shows a non-cancelable wait dialog while a silent theme install runs, and listens through
 * LocalBroadcastHelper for the hide-progress action. The receiver is registered in the constructor
 * before the dialog shows. clean is the only place that dismisses the dialog and unregisters the
 * receiver, so clean must be called to undo both.
 */
package com.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;

import com.baidu.input_letv.R;

public class SilentInstallDialog extends BaseInstallDialog {
    private ProgressDialog waitDialog;
    private HideProgressReceiver hideReceiver;

    public SilentInstallDialog(Context context) {
        super(context);
        LocalBroadcastHelper lbr = LocalBroadcastHelper.getInstance(context);
        this.hideReceiver = new HideProgressReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.input.silent.install.ACTION_HIDE_SILENT_PROGRESS");
        lbr.registerReceiver(this.hideReceiver, intentFilter);
        showDialog();
    }

    private void showDialog() {
        this.waitDialog = new ProgressDialog(this.context);
        this.waitDialog.setMessage(this.context.getString(R.string.wait_silent_install_theme));
        // Not cancelable, so the back key cannot close it. It stays up until clean dismisses it.
        this.waitDialog.setCancelable(false);
        this.waitDialog.show();
    }

    @Override
    public void clean() {
        super.clean();
        // The null and isShowing checks mean a second clean leaves the dialog alone. The field is
        // cleared only when a dismissal actually happened.
        if (this.waitDialog != null && this.waitDialog.isShowing()) {
            this.waitDialog.dismiss();
            this.waitDialog = null;
        }
        LocalBroadcastHelper.getInstance(this.context).unregisterReceiver(this.hideReceiver);
    }
}
