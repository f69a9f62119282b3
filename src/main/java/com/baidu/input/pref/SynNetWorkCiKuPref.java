/*
 * A preference that syncs word data over the network and imports the result into the input core. A
 * click sends a logged-out user to login (code 9); otherwise it posts state 2 to SynCiKuHandler.
 * The download result reaches toUI, which posts state 3 on success. applyDownloadedCache then
 * parses the cached file, imports its two segments, records the sync time and shows a result
 * alert. The summary shows the last sync time stored in settings slot 2413, which is reset to zero
 * on logout.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;

import com.baidu.KeyboardSettings;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.WordSyncHandler;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

public final class SynNetWorkCiKuPref extends AbsCustPref implements INetListener {
	
	protected Handler mHandler;

	boolean useFixedMessage;
	SynNetWorkCiKuPref self;

	public SynNetWorkCiKuPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mHandler = new SynCiKuHandler(this);
		
		clickCode = 10;
		self = this;
		cancelable = true;

		// The downloaded file lives at this path; toUI deletes it when the download fails.
		cachePath = GlobalState.sysCachePath + ResourceStrings.dirNames[47];
		
		refreshSummary();
	}

	String cachePath;

	/**
	 * 将下载的文件刷入内存
	 */
	final void applyDownloadedCache() {
		StringBuffer msg = null;
		boolean isCi = false;
		boolean isWubi = false;
		String wubiName = null;
		
		// The header is parsed into 12 ints. ciInfo[0] equal to 1 selects the import path; any
		// other value reports failure.
		byte[] data = PubFileUtil.open(cachePath, true);
		int[] ciInfo = new int[12]; // 共12组数据
		wubiName = WordSyncHandler.parseHeader(data, ciInfo);
		msg = new StringBuffer();

		int flag = ciInfo[0];
		switch (flag) {
		case 1:
	    	// The first segment is imported from the dirNames[2] file when decoding returns 0. A
	    	// result of -4 still lets the second segment be tried.
	    	flag = WordSyncHandler.decodeSegment(data, ciInfo, true);
	    	if(flag == 0 || -4 == flag){
	    		if(flag == 0){
	    			GlobalState.inputCore
	    			.importWords(GlobalState.sysCachePath
	    					+ ResourceStrings.dirNames[2],
	    					1);
	    		}
	    		flag = WordSyncHandler.decodeSegment(data, ciInfo, false);
	    		if(flag == 0) {
	    			GlobalState.inputCore.importWords(GlobalState.sysCachePath
	    					+ ResourceStrings.dirNames[3],
	    					2);
	    		}
	    	}
	    	// The flag now holds the last decode result. 0 or -4 counts as success, -2 selects its
	    	// own message, and anything else selects the failure message.
	    	if((flag == 0 || -4 == flag)) {
	    		// isWubi needs a positive count in ciInfo[10], ciInfo[3] equal to 1 and a
	    		// non-empty name, and it takes precedence over isCi.
	    		isCi = ciInfo[11] > 0 && 1 == ciInfo[2];
	    		isWubi = ciInfo[10] > 0 && 1 == ciInfo[3]
	    		                                       && null != wubiName && !wubiName.equals("");
	    		if (isWubi) {
	    			// 用数量和名称替换模板中的'$'和'&'
	    			String tmp;
	    			if (KeyboardSettings.syncEnabled
	    					&& 2 == ciInfo[5]) {
	    				tmp = ResourceStrings.infoNames[78];
	    			} else {
	    				tmp = ResourceStrings.infoNames[77];
	    			}
	    			// The template's '$' is replaced by the count, then '&' by the name, so "a$b&"
	    			// with count 120 and name N becomes "a120bN". Both characters must appear in
	    			// the template, or deleteCharAt fails on index -1.
	    			int mptPos = tmp.indexOf('$');
	    			msg.append(tmp);
	    			msg.deleteCharAt(mptPos);
	    			msg.insert(mptPos, ciInfo[10]);
	    			mptPos = msg.indexOf("&");
	    			msg.deleteCharAt(mptPos);
	    			msg.insert(mptPos, wubiName);
	    		} else if (isCi) {
	    			msg.append(ResourceStrings.infoNames[79]);
	    		} else {
	    			msg.append(ResourceStrings.infoNames[80]);
	    		}
	    		// 记录最后一次同步时间
	    		UidValueStore.save(ciInfo[9]);
	    		GlobalState.settings.toBytes((short) 2413,
	    				System.currentTimeMillis());
	    		sendState(1);
	    	} else if(-2 == flag) {
	    		msg.append(ResourceStrings.infoNames[85]);
	    	} else {
	    		msg.append(ResourceStrings.infoNames[81]);
	    	}
			break;
		default:
			msg.append(ResourceStrings.infoNames[81]);
			break;
		}
		// useFixedMessage replaces the computed text with one fixed message. The two decoded
		// temporary files are deleted after the alert on every path.
		StringBuffer finalMsg = useFixedMessage ? new StringBuffer(ResourceStrings.infoNames[84]):msg;
		buildAlert((byte) 20,
				finalMsg.toString(), 0, 0, R.string.bt_confirm);
		PubFileUtil.delete(GlobalState.sysCachePath + ResourceStrings.dirNames[2]);
		PubFileUtil.delete(GlobalState.sysCachePath + ResourceStrings.dirNames[3]);
	}

	final void refreshSummary() {
		long lastTime = 0;
		// The stored time is in milliseconds and is divided by 1000 for formatDate, so 1500000
		// becomes 1500. When logged out, the slot is zeroed and the summary is left as it was.
		if (AccountManager.getInstance().isLogin()) {
			lastTime = GlobalState.settings.toLong((short) 2413);
		} else {
			GlobalState.settings.toBytes((short) 2413, 0L);
		}
		if(lastTime > 0) {
			int date = (int) (lastTime / 1000);
			setSummary(ResourceStrings.infoNames[82]+PrefBackupManager.formatDate(date));
		}
	}

	private void startLogin() {
		((ImeSubConfigActivity)context).loginPending = true;
		AccountManager.getInstance().startAccountLoginForResult((ImeSubConfigActivity)context, 9, null);
	}

	final void cancelTask() {
		if (linkHandler != null) {
			linkHandler.cancelRunnable(true);
			linkHandler = null;
		}
	}

	private void sendState(int state) {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(state);
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int value) {
		// Any dialog button first runs the base handling, then cancels the request and removes
		// queued states.
		super.onClick(dialog, value);
		cancelTask();
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected final void handleClick() {
		if (!AccountManager.getInstance().isLogin()) {
			startLogin();
		} else {
			sendState(2);
		}
	}

	@Override
	public final void toUI(int type, String[] info) {
		// A null or empty info shows the network error alert whatever the type. Only type 22 is
		// handled further.
		if (info == null || info.length == 0) {
			buildAlert((byte) 20,context.getString(R.string.network_err), 0, 0, R.string.bt_confirm);
			return;
		}
		switch (type) {
		case 22:
			// A "false" result deletes the cache file and shows the failure alert; otherwise state
			// 3 posts to apply the download.
			if (info[0].equals(String.valueOf(false))) {
				//如果下载错误 则删除本地文件
				PubFileUtil.delete(cachePath);
				//如果同步失败
				buildAlert((byte) 20,ResourceStrings.infoNames[81], 0, 0, R.string.bt_confirm);
			} else {
				//同步应用
				sendState(3);
			}
			break;
		}
	}

	/**
	 * Starts the sync like a click, but does nothing instead of prompting login when logged out.
	 */
	public final void excute() {
		if (AccountManager.getInstance().isLogin()) {
			sendState(2);
		}
	}
}
