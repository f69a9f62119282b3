/*
 * Selects page 1 of the input chooser on any click. The clicked view is not checked.
 */
package com.baidu.input_letv;

import android.view.View;

class InputChooserFirstClickListener implements View.OnClickListener {
    final ImeInputChooserActivity chooserActivity;

    InputChooserFirstClickListener(ImeInputChooserActivity activity) {
        chooserActivity = activity;
    }

    public void onClick(View v) {
        chooserActivity.selectPage(1);
    }
}
