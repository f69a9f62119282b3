/*
 * Turns the input chooser's edit mode on on any click, whatever view was clicked.
 */
package com.baidu.input_letv;

import android.view.View;

class InputChooserEnableClickListener implements View.OnClickListener {
    final ImeInputChooserActivity chooserActivity;

    InputChooserEnableClickListener(ImeInputChooserActivity activity) {
        chooserActivity = activity;
    }

    public void onClick(View v) {
        chooserActivity.setEditMode(true);
    }
}
