/*
 * Turns the input chooser's edit mode off on any click, whatever view was clicked.
 */
package com.baidu.input_letv;

import android.view.View;

class InputChooserDisableClickListener implements View.OnClickListener {
    final ImeInputChooserActivity chooserActivity;

    InputChooserDisableClickListener(ImeInputChooserActivity activity) {
        chooserActivity = activity;
    }

    public void onClick(View v) {
        chooserActivity.setEditMode(false);
    }
}
