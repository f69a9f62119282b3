/*
 * Starts a DictUpgradeFlow for the given type and, when hosted by an ImeUpdateActivity, finishes
 * it right away while the flow continues.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input_letv.ImeUpdateActivity;

public class UpdateCheckDialog extends BaseInstallDialog {
    public UpdateCheckDialog(Context context, int type) {
        super(context);
        DictUpgradeFlow downloader = new DictUpgradeFlow(context, type);
        downloader.start();
        if (context instanceof ImeUpdateActivity) {
            finish();
        }
    }
}
