package com.baidu.input.pub;

import android.content.Context;

import com.baidu.util.FileUtil;

/**
 * Thin static wrappers that forward to PubFileUtil, alongside what FileUtil provides.
 */
public class PIFileSys extends FileUtil {
	public static final String[] read(Context ctx, String name) {
		return PubFileUtil.read(ctx, name);
	}

	public static final String[] formatText(Context ctx, String str) {
		return PubFileUtil.formatText(ctx, str);
	}

	public static final void deleteDir(String dir) {
		PubFileUtil.deleteDir(dir);
	}

}
