/*
 * Handles the download button of the handwriting download prompt. It either reports a network
 * error or opens the download dialog, using the context that HwRecModeDialog stored.
 */
package com.baidu.input.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.LaunchDialog;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // The return value is ignored. The choice below rests on GlobalState.netStat afterwards: 0
        // shows the network error toast, and any other value opens LaunchDialog.
        NetworkUtil.isOnline(HwRecModeDialog.mContext);
        //if network is not OK, Toast some infomation
        if (GlobalState.netStat == 0)
            Toast.makeText(HwRecModeDialog.mContext, R.string.network_err, Toast.LENGTH_SHORT).show();
        else
            new LaunchDialog(HwRecModeDialog.mContext);
    }
	}
