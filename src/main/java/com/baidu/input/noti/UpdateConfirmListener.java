/*
 * Click handler for the update prompt's confirm button. It asks IntentRouter to act on one file
 * path, using launch type 8.
 */
package com.baidu.input.noti;

import android.content.Context;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.ResourceStrings;

/**
 * Confirm button of the update prompt: installs the downloaded update package.
 */
public final class UpdateConfirmListener implements View.OnClickListener {
    final Context context;

    public UpdateConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The path is the system file directory followed by entry 13 of the directory-name table.
        IntentRouter.launchByType(context, (byte) 8, GlobalState.sysFilePath + ResourceStrings.dirNames[13]);
    }
}
