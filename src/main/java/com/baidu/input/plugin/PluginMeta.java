/*
 * Plain record of one plugin package's metadata: package and version identity, file size,
 * timestamps, status, apk location and host version. Every field is private and written through a
 * setter, and the class offers no getters.
 */
package com.baidu.input.plugin;

public class PluginMeta {
    /**
     * 包名
     */
    private String packageName;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 版本号
     */
    private int versionCode;
	/**
     * 文件大小
     */
    private long fileSize;

   /**
    * 时间戳
    */
   private long timestamp;

   /**
    * 安装时间
    */
   private long installTime;

   /**
    * 插件状态
    */
   private int status;

    /**
     * apk文件路径
     */
    private String apkPath;
    
    /**
     * 宿主版本号
     */
    private String hostVersion;
    
    
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}


	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}


	/**
	 * status is a bare int; this class defines no values for it.
	 */
	public void setStatus(int status) {
		this.status = status;
	}


	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}


	/**
	 * The host version is stored as text, while the plugin's own versionCode is an int.
	 */
	public void setHostVersion(String hostVersion) {
		this.hostVersion = hostVersion;
	}


   
}
