package com.baidu;

import android.content.Context;

public class UpdateStartDialog extends BaseInstallDialog {
    public UpdateStartDialog(Context context, int type) {
        super(context);
        UpdateStarter proxy = new UpdateStarter(context, type);
        // finish is called right after start, without waiting for the starter.
        proxy.start();
        finish();
    }
}
