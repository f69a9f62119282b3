package com.baidu.browser.explorer.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * 用于纯文本Toast的提示
	 * 
	 * @param context
	 * @param msg
	 *            toast 提示内容
	 */
	public static void showToast(Context context, String msg) {
		// Every message uses LENGTH_LONG.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
