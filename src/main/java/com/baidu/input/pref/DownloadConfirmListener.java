/*
 * Download-button handler for the hint KeyhandChooser shows before setup is done, using the
 * application context saved by KeyhandChooser.show. It checks connectivity, then opens a
 * LaunchDialog of type 2 when online or shows a network error toast.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.LaunchDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

/**
 * Download点击事件
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    /**
     * @see android.content.DialogInterface.OnClickListener
     * #onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtil
                .isOnline(KeyhandChooser.mContext);
        // Any nonzero netStat counts as online.
        if (GlobalState.netStat != 0)
            new LaunchDialog(KeyhandChooser.mContext,
                    (byte) 2);
        else {
            Toast.makeText(KeyhandChooser.mContext,
                    R.string.network_err, Toast.LENGTH_SHORT).show();
        }
    }
}
