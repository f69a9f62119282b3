/*
 * Keeps process-wide input-method state in public static fields that other code reads and assigns
 * directly, with no locking. That state covers encoding names, screen and keyboard measurements,
 * network status, proxy, paths and version data. The methods do four things: forward flow-dialog
 * calls to Global, broadcast a mini map mode change, open another package's context, or manage one
 * shared ChiperEncrypt instance that lives from initEncrypt until destroyEncrypt.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.LocalBroadcastHelper;
import com.baidu.util.ChiperEncrypt;

public class PIAbsGlobal {

	public static final String	ENC_UTF8						= "UTF-8";
	public static final String	ENC_GBK							= "GBK";
	public static final String	ENC_UTF16						= "UTF-16LE";

	public static boolean		isPadMode;
	public static boolean		isKeepCand;
	public static boolean		isPortrait;
	public static boolean		hardkeyReady;
	public static byte			hardkeyMode;
	public static boolean		hasSDcard;

	public static String		platcode;
	public static int			verCode;
	public static String		verName;
	public static String		appTitle;
	public static String		packageName					= null;

	public static String		deviceInfo;
	public static String		deviceEncodedParam;

	public static byte			netStat;
	public static byte			netAp;
	public static byte			xG;
	/**
	 * Byte codes 0 to 4 naming connection kinds, from an error state up to Wi-Fi; the shown code
	 * only declares them.
	 */
	public static final byte	ERROR						= 0;
	public static final byte	TWO_G						= 1;
	public static final byte	THREE_G						= 2;
	public static final byte	FOUR_G						= 3;
	public static final byte	WIFI						= 4;
	public static boolean		is2G						= false;

	public static String		proxyHost;
	public static int			proxyPort;

	public static String		identity;

	public static float			appScale;
	public static short			devicePPI;
	public static short			screenW;
	public static short			screenH;
	public static short			lastSoftH;
	public static int			boardPer;
	public static short			boardW;
	public static short			boardL;
	public static short			boardR;
	public static short			boardH;
	public static int			inputBarH;
	public static int			inputBarW;
	public static short			candL;
	public static short			candR;
	public static byte			candPosType;
	public static float			candAdj;
	public static int			candAreaH;
	public static int			candBackH;
	public static short			candGap;
	public static int			candViewH;
	public static short			miniModeGap;
	public static float			selfScale;
	public static float			sysScale;

	public static float			skinresScale;
	public static byte			moveAdjustSize;
	public static short			moveScrollSize;
	public static byte			dialogFont;
	public static byte			dialogPadding;

	public static String		sysCachePath;
	public static String		sysFilePath;
	public static byte			fontOS;
	public static byte			miniMapMode;
	public static ChiperEncrypt	chiperEncrypt;

	// Sets the mini map mode; notifies listeners locally while the input panel is active
	public static void setMiniMapMode(byte miniMap) {

		// The broadcast goes out only when the service, its input view and that view's visibility
		// all pass, so with the panel hidden the mode still changes but no listener is told; the
		// broadcast is sent before the field is assigned.
		if (Global.imeService != null && Global.imeService.inputView != null && Global.imeService.inputView.isShown()) {
			Intent intent = new Intent("action_mini_map_mode_changed");
			LocalBroadcastHelper.getInstance(Global.imeService).sendBroadcast(intent);
		}
		miniMapMode = miniMap;
	}

	public static boolean isMiniMapMode() {
		// Any positive mode counts as on: 0 gives false, 1 or 2 gives true, and negative byte
		// values also give false.
		return Global.miniMapMode > 0;
	}

	public static final String	BAIDUIME_BROADCAST_MM_DONE	= "com.baidu.input.mm";
	public static final String	BAIDUIME_BROADCAST_DIYEMOJI	= "com.baidu.input.diyemoji";

	/**
	 * Returns ApplicationContext to baidu input project.
	 * 
	 * @param context
	 *            The calling application's Context
	 * @return null for failure, not null for success
	 */
	public static Context getImeApplicationContext(Context context) {
		Context newCtx = null;
		try {
			// Builds a context for the fixed package name with its code included and security
			// checks ignored; if that package is not installed the NameNotFoundException is
			// swallowed and null comes back, so callers must check the result.
			newCtx = context.createPackageContext("com.baidu.input_letv",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return newCtx;
	}

	public static final boolean PIneedShowFlowDialog() {
		return Global.needShowFlowDialog();
	}

	public static final void PIsetShowFlowDialog(boolean bShow) {
		Global.setShowFlowDialog(bShow);
	}

	public static final void initEncrypt() {
		// The null check means repeated calls keep the existing instance and ChiperInit runs once
		// per lifetime; after destroyEncrypt clears the field, the next call builds and
		// initializes a fresh one.
		if (chiperEncrypt == null) {
			chiperEncrypt = new ChiperEncrypt();
			chiperEncrypt.ChiperInit();
		}
	}

	public static final void destroyEncrypt() {
		if (chiperEncrypt != null) {
			chiperEncrypt.ChiperDestroy();
			chiperEncrypt = null;
		}
	}

}
