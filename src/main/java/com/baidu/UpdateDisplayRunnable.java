/*
 * Posted after update info arrives. It closes progress and refreshes patch state. It then either
 * confirms at once in auto-update mode or shows the patch dialog or a native dialog tagged 2.
 */
package com.baidu;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.input_letv.R;

class UpdateDisplayRunnable implements Runnable {
    final UpdateDialogController owner;

    UpdateDisplayRunnable(UpdateDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissProgress(false);
        owner.refreshUpdateState();
        if (owner.autoUpdate) {
            owner.confirmUpdate();
        } else if(!owner.showPatchDialog(2)) {
            owner.dialogView = owner.buildUpdateView();
            owner.dialogView.findViewById(R.id.wifi_only).setVisibility(View.GONE);
            CheckBox patchBox = (CheckBox) owner.dialogView.findViewById(R.id.use_patch);
            // The patch box stays only for a non-empty patch URL when patches are not suppressed.
            // Otherwise it is hidden and patchChecked is forced false, so confirmUpdate takes the
            // full-download path.
            if (owner.updateInfo.patchUrl != null
                    && !owner.updateInfo.patchUrl.equals("")
                    && !owner.patchSuppressed) {
                patchBox.setChecked(owner.updateInfo.patchUpdateChecked);
            } else {
                patchBox.setVisibility(View.GONE);
                owner.patchChecked = false;
            }
            owner.dialogView.setTag(Integer.valueOf(2));
        }
    }
}
