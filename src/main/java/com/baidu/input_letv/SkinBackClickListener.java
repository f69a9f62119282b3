/*
 * Closes the skin activity when its banner back view is clicked. Clicks on any other view id do
 * nothing.
 */
package com.baidu.input_letv;

import android.view.View;

class SkinBackClickListener implements View.OnClickListener {
    SkinBackClickListener(ImeOpcateSkinActivity activity) {
        skinActivity = activity;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.banner_back:
                skinActivity.finish();
            default:
                break;
        }
    }

    final ImeOpcateSkinActivity skinActivity;
}
