/*
 * Shows a short toast with the owner's quoted name followed by a download-success string, and
 * ignores the message content. Nothing shows while owner.mContext is null.
 */
package com.baidu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.input_letv.R;

class DownloadToastHandler extends Handler {
	final PackageDownloader owner;

    DownloadToastHandler(PackageDownloader owner) {
        // super() binds this handler to the looper of the thread that constructs it.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.mContext != null) {
            Toast.makeText(
                    owner.mContext,
                    "\"" + owner.mName + "\""
                            + owner.mContext.getString(R.string.download_success), 0)
                    .show();
        }
    }
}
