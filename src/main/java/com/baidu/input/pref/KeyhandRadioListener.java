/*
 * Maps a clicked chooser radio button to its mode, half 0, full 1, anything else 2, and records it
 * as currentMode through selectMode without writing preferences.
 */
package com.baidu.input.pref;

import android.view.View;

import com.baidu.input_letv.R;

/**
 * 单选按钮选择
 */
final class KeyhandRadioListener implements View.OnClickListener {

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        int mode;
        switch (v.getId()) {
            case R.id.half_radio:
                mode = 0;
                break;
            case R.id.full_radio:
                mode = 1;
                break;
            default:
                mode = 2;
                break;
        }
        KeyhandChooser.selectMode(mode, true);
    }
}
