/*
 * Mirrors the patch checkbox state into the controller's patchChecked field, which confirmUpdate
 * later reads to pick the update path.
 */
package com.baidu;

import android.widget.CompoundButton;

class PatchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UpdateDialogController owner;

    PatchCheckListener(UpdateDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.patchChecked = isChecked;
    }
}
