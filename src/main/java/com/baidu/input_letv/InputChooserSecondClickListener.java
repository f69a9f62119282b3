/*
 * Selects page 0 of the input chooser on any click. The clicked view is not checked.
 */
package com.baidu.input_letv;

import android.view.View;

class InputChooserSecondClickListener implements View.OnClickListener {
    final ImeInputChooserActivity chooserActivity;

    InputChooserSecondClickListener(ImeInputChooserActivity activity) {
        chooserActivity = activity;
    }

    public void onClick(View v) {
        chooserActivity.selectPage(0);
    }
}
