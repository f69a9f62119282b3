/*
 * Returns fixed relative paths for the Android config, the shared config and the phrase resource,
 * each as a constant string.
 */
package com.baidu.input.pref;

/**
 * 配置、资源文件的相对路径
 */
public final class ConfigPaths {

	/** 安卓配置地址路径*****/
	public static final String getAndroidConfPath()
	{
        return "/android/android.conf";
    }

	/** 公共配置地址路径*****/					
	public static final String getPubConfPath()
	{
        return "/pub/pub.conf";
    }
  
	/** 短语资源地址路径****/						
	public static final String getPhraseResPath()
	{
        return "/pub/PUB_PHRASE.RES";
    }
}
