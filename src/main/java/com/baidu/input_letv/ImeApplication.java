package com.baidu.input_letv;

import android.app.Application;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;

import java.util.Locale;

/**
 * 输入法进程的 Application：在任何界面或输入法服务运行前准备好全局状态
 */
public final class ImeApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalState.application = this;
		GlobalState.appContext = this;
		GlobalState.targetSdkVersion = getApplicationInfo().targetSdkVersion;
		GlobalState.language = GlobalState.mapLanguage(Locale.getDefault().getLanguage());

		// Paths, version, screen and device ids first: the options and the cipher key live under
		// sysFilePath.
		GlobalState.sysFilePath = getFilesDir().getPath() + "/";
		GlobalState.sysCachePath = getCacheDir().getPath() + "/";
		ResourceStrings.loadResources(this, false);
		// The names of the handwriting colours, which the stored colour index must fall within.
		GlobalState.skinNames = getResources().getStringArray(R.array.CLRINDEX);
		NetworkUtil.initContext(this);
		NetworkUtil.getSysParam(getResources());
		NetworkUtil.initDevice(this);
		if (GlobalState.settings == null) {
			GlobalState.settings = new ImeOptionData(false);
		}
		// Resets what a new version needs and allocates the usage counters.
		GlobalState.settings.applyVersion(GlobalState.verName != null ? GlobalState.verName : "", this);
		GlobalState.initEncrypt();
	}
}
