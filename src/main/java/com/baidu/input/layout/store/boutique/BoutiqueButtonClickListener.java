/*
 * Routes clicks on a boutique status button to an action chosen by the button's state: 0 starts a
 * download, 2 cancels it and 5 opens the downloaded APK in the system installer. Downloads are
 * tracked in the shared DownloadRunnerManager by package name, so a second click on a package that
 * is already downloading rebinds the button instead of starting a new runner. Opening an APK also
 * clears the package's entry in the button class's shared notification-code map and stores a
 * timestamp entry in ResponseCache.
 */
package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.baidu.CacheEntry;
import com.baidu.DeviceInfoCollector;
import com.baidu.HistoryCounter;
import com.baidu.NotificationHelper;
import com.baidu.ResponseCache;
import com.baidu.TimestampHolder;
import com.baidu.UsageCache;
import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.layout.store.boutique.process.BoutiqueDownloadInstallRunner;
import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * 精品画廊的点击事件
 * 
 */
public class BoutiqueButtonClickListener implements View.OnClickListener {
	/**
	 * Used for toasts, the SD-card and network checks, and to launch the installer activity.
	 */
	private Context mContext;
	
	
	
	public BoutiqueButtonClickListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onClick(View v) {
		
		// Clicks from any other view are ignored, and so is a button with no bound detail.
		if (v instanceof BoutiqueStatusButton) {
			BoutiqueStatusButton sb = (BoutiqueStatusButton) v;
			BoutiqueDetail boutiqueDetail = sb.getBoutique();
			if (boutiqueDetail != null) {
				int state = sb.getState();
				// Any state other than 0, 2 and 5 falls through to the empty default and does
				// nothing.
				switch (state) {
				case 0:
					onDownloadClick(boutiqueDetail, v);
					break;
				case 2:
					onCancelDownload(boutiqueDetail, v);
					break;
				case 5:
					// Only ratings 1 and 2 are reported to UsageCache, here with code 256;
					// starting a download uses the same rule with code 3.
					if (boutiqueDetail.rating == 2 || boutiqueDetail.rating == 1) {
						UsageCache.getInstance().recordUsage(256,
								boutiqueDetail.sortOrder, boutiqueDetail.priority,
								boutiqueDetail.downloadCount,
								boutiqueDetail.getPackageName());
					}
					openApkFile(boutiqueDetail, v);
					break;
				default:
					
					break;
				}
			}
		}
	}

	protected void onCancelDownload(BoutiqueDetail boutiqueDetail, View v) {
		if (v instanceof BoutiqueStatusButton) {
			BoutiqueStatusButton sb = (BoutiqueStatusButton) v;
			Toast.makeText(mContext, R.string.plugin_download_cancle,
					Toast.LENGTH_SHORT).show();
			// The runner is looked up by package name, the same key it was stored under when the
			// download started.
			DownloadRunnerManager.getInstance().cancelRunner(
					boutiqueDetail.getPackageName());
			// Puts the button back in its state from before the download.
			sb.recoveryState();
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param boutiqueDetail
	 * @param v
	 */
	protected void onDownloadClick(final BoutiqueDetail boutiqueDetail, View v) {
		// 开始下载
		startDownload(boutiqueDetail, v);
	}

	/**
	 * 开始下载
	 * 
	 * @param boutiqueDetail
	 * @param v
	 */
	protected void startDownload(BoutiqueDetail boutiqueDetail, View v) {
		if (v instanceof BoutiqueStatusButton) {
			BoutiqueStatusButton sb = (BoutiqueStatusButton) v;
			// Both checks are called for their effect on GlobalState, which the next tests read
			// instead of a return value.
			NetworkUtil.checkSdcard(mContext);
			if (GlobalState.hasSDcard == false) {
				Toast.makeText(mContext, R.string.mm_nosd, Toast.LENGTH_SHORT)
						.show();
			} else {
				NetworkUtil.isOnline(mContext);
				// A network state of zero or below counts as offline; loadNextPage in the list
				// treats only exactly zero that way.
				if (GlobalState.netStat <= 0) {
					Toast.makeText(mContext, R.string.network_nonetwork,
							Toast.LENGTH_SHORT).show();
				} else if (!DownloadRunnerManager.getInstance().setRunnerListener(boutiqueDetail.getPackageName(), sb)) {
					// no running download for this package, start a new one
					BoutiqueDownloadInstallRunner downloadRunner = new BoutiqueDownloadInstallRunner(
							boutiqueDetail, sb, sb);
					// Reached only when setRunnerListener returns false, meaning no runner exists
					// yet for this package. The runner is registered before it starts so that
					// cancelling by package name can find it.
					DownloadRunnerManager.getInstance().putRunner(
							boutiqueDetail.getPackageName(), downloadRunner);
					downloadRunner.start();
					sb.setProgress(0);
					// With the state now 2, the next click on this button goes to
					// onCancelDownload.
					sb.setState(2);
					if (boutiqueDetail.rating == 2 || boutiqueDetail.rating == 1) {
						UsageCache.getInstance().recordUsage(3,
								boutiqueDetail.sortOrder, boutiqueDetail.priority,
								boutiqueDetail.downloadCount,
								boutiqueDetail.getPackageName());
					}
					// The button type picks record 8 or record 9 for the same package.
					if (sb.getType()) {
						DeviceInfoCollector.addMessRecord(8,
								boutiqueDetail.getPackageName());
					} else {
						DeviceInfoCollector.addMessRecord(9,
								boutiqueDetail.getPackageName());
					}
					int resID = sb.getPosition();		
					// A position of -1 skips both history counters; otherwise the package and the
					// position are each counted.
					if (resID != -1) {
						HistoryCounter.getInstance().increment(50035, boutiqueDetail.getPackageName());
						HistoryCounter.getInstance().incrementById(50037, resID);
					}
				}
			}
		}
	}

	protected void openApkFile(BoutiqueDetail boutiqueDetail, View v) {
		if (v instanceof BoutiqueStatusButton) {
			BoutiqueStatusButton sb = (BoutiqueStatusButton) v;
			String path = boutiqueDetail.getFilePath();
			File file = null;
			if (path != null) {
				file = new File(path);
			} else {
				// With no stored path, this falls back to the default download location, the apks
				// folder under dirNames[100] with the name <package>.apk.
				file = new File(
						ResourceStrings.dirNames[100]
								+ "apks/" + boutiqueDetail.getPackageName()
								+ ".apk");
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is needed for startActivity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// If a notification code was saved for this package, that notification is cancelled
			// and the entry removed, so a later open will not cancel it again.
			if (BoutiqueStatusButton.statusCodes != null && BoutiqueStatusButton.statusCodes.size() != 0) {
				Integer statuscode = BoutiqueStatusButton.statusCodes.get(boutiqueDetail
						.getPackageName());
				if (statuscode != null) {
					int code = statuscode.intValue();
					NotificationHelper.getInstance().cancel(code);
					BoutiqueStatusButton.statusCodes.remove(boutiqueDetail.getPackageName());
				}
			}
			
			int resId = sb.getPosition();
					
			// Same -1 rule as in startDownload: only buttons with a position get a timestamped
			// cache entry, keyed by package and listened to by DownloadRunnerManager.
			if (resId != -1) {
				TimestampHolder cacheHolder = new TimestampHolder();
				cacheHolder.setTimestamp(System.currentTimeMillis());
				CacheEntry entry = new CacheEntry();
				entry.value = cacheHolder;
				entry.listener = DownloadRunnerManager.getInstance();
				ResponseCache.getInstance().put(
						boutiqueDetail.getPackageName(), entry);
			}
			mContext.startActivity(intent);
		}
	}
}
