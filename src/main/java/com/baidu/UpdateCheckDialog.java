package com.baidu;

import android.content.Context;

import com.baidu.input_letv.ImeUpdateActivity;

public class UpdateCheckDialog extends BaseInstallDialog {
    public UpdateCheckDialog(Context context, int type) {
        super(context);
        ApkUpdateDownloader downloader = new ApkUpdateDownloader(context, type);
        downloader.start();
        // finish is called right after start, without waiting for the downloader.
        if (context instanceof ImeUpdateActivity) {
            finish();
        }
    }
}
