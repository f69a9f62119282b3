/*
 * Confirm handler for the mode chooser: on the positive button only, it saves
 * KeyhandChooser.currentMode, then hides the soft keyboard through the input service.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

/**
 * 确定单击按钮
 */
final class KeyhandPositiveListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE)
            return;
        KeyhandChooser.saveMode(KeyhandChooser.currentMode);
        GlobalState.imeService.hideSoft(true);
    }
}
