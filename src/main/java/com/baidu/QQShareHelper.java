/*
 * Shares an image file by starting an explicit ACTION_SEND Intent to a fixed package through
 * GlobalState.imeService, and checks that the installed com.tencent.mobileqq app is version 4.2 or
 * later. shareImageToQQ always passes target 0.
 */
package com.baidu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.baidu.input.pub.GlobalState;

import java.io.File;

/**
 * 通过 Intent 分享图片给指定的 QQ 或 Qzone。
 */
public class QQShareHelper {

	/**
	 * 分享图片至 QQ。
	 * @param imgPath 图片路径。
	 * @return 是否成功。
	 */
	public static final boolean shareImageToQQ(String imgPath) {
		return sendToQQ(imgPath, (byte) 0);
	}

	/**
	 * 判断文件是否存在。
	 */
	private static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return (file != null && file.exists());
	}

	/**
	 * 创建用来分享图片到目标处的 Intent。
	 */
	private static final Intent createQQShareIntent(byte target, String imgPath) {
		// Targets 0 and 1 pick a package; any other byte returns null, which sendToQQ treats as
		// failure.
		String pStr = null;
		switch (target) {
		case 0:
			pStr = "com.tencent.mobileqq";
			break;
		case 1:
			pStr = "com.qzone";
			break;
		}
		if (pStr != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(pStr);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));

			// NEW_TASK is required when startActivity is called from outside an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/*");

			return intent;
		}
		return null;
	}

	private static final boolean sendToQQ(String imgPath, byte target) {
		boolean result = false;
		// A missing file returns false without trying; any exception from building or starting the
		// Intent is caught and also gives false.
		if (fileExists(imgPath)) {
			try {
				Intent intent = createQQShareIntent(target, imgPath);
				if (intent != null) {
					GlobalState.imeService.startActivity(intent);
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 是否符合 QQ Intent 分享的条件。
	 */
	public static boolean isQQVersionSupported() {
		PackageInfo info = GlobalState.getPackageInfo("com.tencent.mobileqq", 0);
		if (info == null) {
			return false;
		} else {
			String version = info.versionName;
			if (version == null || !version.contains(".")) {
				return false;
			} else {
				try {
					// Only the first two dot-separated numbers count: "4.2.1" gives 4 and 2 and
					// passes, "4.1" fails, and "5.0" passes on the major number alone; non-numeric
					// parts throw and give false.
					String majorText = version.substring(0, version.indexOf("."));
					String minorText = version.substring(version.indexOf(".") + 1);

					if (minorText.contains(".")) {
						minorText = minorText.substring(0, minorText.indexOf("."));
					}

					Integer major = Integer.valueOf(majorText);
					Integer minor = Integer.valueOf(minorText);

					//符合 4.2 以上版本号
					if ((major.intValue() > 4) || (major.intValue() == 4 && minor.intValue() >= 2)) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}
	}
}
