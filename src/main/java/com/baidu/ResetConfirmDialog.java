/*
 * Shows a yes/no alert, and on a button click replaces it with a progress dialog and starts a
 * CacheResetTask. When onStatusChanged is called, the progress closes, the dialog finishes and
 * UidValueStore is reset.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pref.UidValueStore;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public class ResetConfirmDialog extends BaseInstallDialog {
    private int stringIndex;

    public ResetConfirmDialog(Context context, byte stringIndex, String alertTitle) {
        super(context);
        this.context = context;
        this.stringIndex = stringIndex;
        // stringIndex selects the message with an offset of 52. For example, index 1 reads
        // infoNames[(1+53)-1], which is infoNames[53].
        showAlert(alertTitle, ResourceStrings.infoNames[(this.stringIndex + 53) - 1], null, R.string.bt_yes, R.string.bt_no, 0);
    }

    @Override
    protected void onStatusChanged(int step, int result) {
        dismissProgress(false);
        finish();
        UidValueStore.reset();
    }

    @Override
    protected boolean shouldFinishOnClick(int which) {
        dismissAlert();
        showCancelButton = false;
        buildProgress(strings[40], ResourceStrings.infoNames[27]);
        new CacheResetTask(this, context, stringIndex).start();
        // Returning false keeps the dialog alive until onStatusChanged ends it.
        return false;
    }
}
