/*
 * Handed to ImeUserExperienceActivity. It shows the controller's update dialog on selection and
 * finishes the controller on dismissal.
 */
package com.baidu;

import com.baidu.input.StateCallback;

class UpdateCallbackAdapter implements StateCallback {
    final UpdateDialogController owner;

    UpdateCallbackAdapter(UpdateDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(byte type) {
        owner.showUpdateDialog();
    }

    @Override
    public void onDismissed(byte type) {
        owner.finish();
    }
}
