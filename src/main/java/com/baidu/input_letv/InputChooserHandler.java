/*
 * Handles messages for the input chooser activity by decoding flag bits and an id from the
 * message's what value.
 */
package com.baidu.input_letv;

import android.os.Handler;
import android.os.Message;

import com.baidu.input.ime.inputtype.InputTypeManager;

class InputChooserHandler extends Handler {
    final ImeInputChooserActivity chooserActivity;

    InputChooserHandler(ImeInputChooserActivity activity) {
        chooserActivity = activity;
    }

    // Bit 0 reloads the input types; bit 1 plays the uninstall animation for the id in bits 16-23.
    public void handleMessage(Message msg) {
        // Skipped when the container is null. When both bits are set, the reload runs before the
        // animation.
        if ((msg.what & 1) != 0 && chooserActivity.container != null) {
            chooserActivity.container.removeAllViews();
            // The manager is re-initialised before the activity reloads its types and updates its
            // views.
            InputTypeManager.getInstance().init();
            chooserActivity.loadInputTypes();
            chooserActivity.updateViews();
        }
        if ((msg.what & 2) != 0) {
            // For example, what 0x00050002 gives id 5. The mask keeps the id in the range 0 to
            // 255.
            int id = msg.what >> 16;
            id &= 255;
            chooserActivity.showUninstallAnimation(id);
        }
    }
}
