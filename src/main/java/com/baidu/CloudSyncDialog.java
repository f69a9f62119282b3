/*
 * Syncs with the cloud in two requests: a RequestHandler call with the cell and system versions,
 * then, when the reply's first field is "T", a CacheUploadHandler upload whose type 32 reply means
 * success. handleMessage only records state and message; run turns state 28 into a success alert
 * that also cancels matching notifications, and state 29 into an alert with the returned text.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.CacheUploadHandler;
import com.baidu.input.network.RequestHandler;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public class CloudSyncDialog extends BaseInstallDialog {

	private int sysVersion;
	private int cellVersion;
	
	public CloudSyncDialog(Context context) {
		super(context);
		
		// isOnline runs before netStat is read; at 0 or below an alert shows at once.
		NetworkUtil.isOnline(context);
		if (GlobalState.netStat > 0) {
			startSync();
		} else {
			// 网络不通
			state = 1;
			buildAlert((byte) 51, strings[57], 0, 0, R.string.bt_confirm);
		}
		
	}

	private void startSync() {
		// Kept in fields because the upload step sends the same versions.
		cellVersion = GlobalState.inputCore.PlCellGetVer(1);
		sysVersion = GlobalState.inputCore.PlCellGetSysVER();

		state = 41;
		buildProgress((byte) 51, ResourceStrings
				.getInfoText((byte) 21));
		linkHandler = new RequestHandler(this, 
				(byte) 31, cellVersion, sysVersion);
		linkHandler.connect();
	}

	@Override
	public void run() {
		if (!active) {
			return;
		}
		
		switch (state) {
		case 28:
			dismissProgress(true);
			state = 1;
			buildAlert((byte) 51, context.getString(R.string.cloud_sync_success), 0, 0, R.string.bt_confirm);
			NotificationCache.getInstance().ensureLoaded();
			NotificationCache.getInstance().cancelMatching(12, 0, null);
			break;
		case 29:
			dismissProgress(true);
			state = 1;
			buildAlert((byte) 51, message, 0, 0, R.string.bt_confirm);
			break;
		default:
			super.run();
		}
	}

	@Override
	protected final void handleMessage(int kind, String[] buffers) {
		switch (kind) {
		case 31:
			if ("T".equals(buffers[0])) {
				linkHandler = new CacheUploadHandler(this,
						cellVersion, sysVersion);
				linkHandler.connect();
			} else {
				state = 29;
				// A reply other than "T" must carry the text to show at index 1.
				message = buffers[1];
			}
			break;
		case 32:
			state = 28;
			break;
		default:
			break;
		}
	}
}
