/*
 * Static helpers that tie the guide to the IME state. They test whether this package's IME is the
 * system default, list running services, start or stop GuideService to match, and clean up when
 * the IME is inactive. They also own the guide's SharedPreferences file. cleanUpServices always
 * ends in startOrStopGuideService, so GuideService is started whenever the IME is not the default
 * and not already running.
 */
package com.baidu.input.switchguide;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.AdCache;
import com.baidu.input.emojis.BitmapLruCache;
import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SwitchGuideHelper {
	public static boolean isDefaultInputMethod(Context context) {
		String s = Settings.Secure.getString(context.getContentResolver(),
				"default_input_method");
		// matches() needs the whole stored component string to fit, and each unescaped dot matches
		// any character. For example, com.baidu.<x>input<y>/.ImeService fits with groups x and y.
		if (s != null)
			return Pattern.compile("com.baidu.(.*)input(.*)/.ImeService")
					.matcher(s).matches();
		return false;
	}

	static public boolean isServiceRunning(Context context) {
		boolean flag = getRunningServiceNames(context).contains(
				GuideService.class.getName());
		return flag;
	}

	/**
	 * Asks for at most 30 running services, so a service beyond those is reported as not running.
	 */
	public static List<String> getRunningServiceNames(Context context) {
		ArrayList<String> arraylist = new ArrayList<String>();
		Iterator<RunningServiceInfo> iterator = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30)
				.iterator();
		do {
			if (!iterator.hasNext())
				break;
			RunningServiceInfo runningserviceinfo = (RunningServiceInfo) iterator
					.next();
			arraylist.add(runningserviceinfo.service.getClassName());
		} while (true);
		return arraylist;
	}

	/**
	 * When the IME is inactive, this cancels notifications 0x1111 and 68, drops the bitmap and ad
	 * caches, and stops this package's other running services. GuideService and ImeService are
	 * removed from the list first, so they are kept.
	 */
	public static void cleanUpServices(Context context) {
		if (!GlobalState.isImeActive(context)) {
			NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationmanager.cancel(0x1111);
			notificationmanager.cancel(68);
			BitmapLruCache.clearCache();
			AdCache.release();
			List<String> list = getRunningServiceNames(context);
			list.remove(GuideService.class.getName());
			list.remove(ImeService.class.getName());
			for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				// The package-name prefix limits stopping to this app's own services.
				if (!TextUtils.isEmpty(s) && s.startsWith(context.getPackageName())) {
					Intent intent = new Intent();
					intent.setClassName(context, s);
					context.stopService(intent);
				}
			}
		}
		startOrStopGuideService(context);
	}

	static public void startOrStopGuideService(Context context) {
		try {
			if (!isDefaultInputMethod(context) ) {
				// Starting only when not already running avoids sending another start command to a
				// running service.
				if ( !isServiceRunning(context)) {
					context.startService(new Intent(context, GuideService.class));
				} 
			} else {
				context.stopService(new Intent(context, GuideService.class));
			}
		} catch (Exception e) {
		}
	}

	static public void clearPreferences(Context context) {
		getPreferences(context).edit().clear().commit();
	}

	static public void init(Context context) {
		ResourceStrings.loadResources(context, true);
		NetworkUtil.initContext(context);
		NetworkUtil.getSysParam(context.getResources());
		NetworkUtil.initDevice(context);
		NetworkUtil.changeAP(context);
		NetworkUtil.isOnline(context);
		AbsLinkHandler.setContext(context);
		
	}

	/**
	 * All guide classes share this one private-mode file, named package name + "_guideswitch". The
	 * application context is used, so callers passing any Context get the same file.
	 */
	public static SharedPreferences getPreferences(Context context) {
		Context applicationContext = context.getApplicationContext();
		return applicationContext.getSharedPreferences(
				applicationContext.getPackageName() + "_guideswitch", 0);
	} 

}
