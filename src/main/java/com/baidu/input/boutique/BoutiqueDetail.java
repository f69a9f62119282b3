/*
 * Holds the data for one recommended download item: identity and rating counters, text, image file
 * names, the downloaded file's location and URL, and its install state. The package name is fixed
 * at construction, and setThumb1 and setThumb2 build their paths under that package's folder. The
 * static ensureNoMediaDir works on a folder under external storage and places a .nomedia marker
 * file in it.
 */
package com.baidu.input.boutique;

import android.os.Environment;

import com.baidu.input.pub.ResourceStrings;

import java.io.File;

/**
 * 精品推荐的下载详情。
 */
public class BoutiqueDetail {
	/**
	 * 安装状态：未下载、已下载待安装、已安装。
	 */
	public enum InstallStatus {
		NO_INSTALL, INSTALL, INSTALLED
	}

	/**
	 * Evaluated once when the class loads, from the external storage path at that moment.
	 */
	private static final String boutiqueDir =
			Environment.getExternalStorageDirectory().getPath() + "/baidu/ime/boutique";
	private static final String noMediaPath = boutiqueDir + "/.nomedia";
	/**
	 * No method here assigns these three, so their getters return null unless they are set from
	 * outside this class.
	 */
	protected String previewUrl = null;
	protected String iconUrl = null;
	protected String apkPath = null;
	// 资源文件大小。
	protected long size;
	public int id;
	public int rating;
	public int downloadCount;
	public int sortOrder;
	// 广告位置，作统计上报用。
	public int priority;
	// 简介
	protected String description;
	// 包名
	protected final String packageName;
	// 显示名称。
	protected String displayName;
	// 小图标文件名
	protected String storeIcon;
	// 推荐图片1
	protected String thumb1;
	// 推荐图片2
	protected String thumb2;
	// 版本。
	protected String versionName;
	// 安装状态。
	protected InstallStatus installStatus;
	// 资源文件保存路径。
	protected String filePath;
	// 资源文件下载地址。
	protected String downloadUrl;
	protected String shortName;

	/**
	 * The package name is final and set only here, so every thumbnail path built later uses it.
	 */
	public BoutiqueDetail(String name) {
		this.packageName = name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getStoreIcon() {
		return this.storeIcon;
	}

	/**
	 * Stores a bare file name, not a path; for name "3" the result is "store_icon_3.png".
	 */
	public void setStoreIcon(String name){
		this.storeIcon = "store_icon_" + name + ".png";
	}

	public String getThumb1() {
		return this.thumb1;
	}

	/**
	 * Builds prefix + package name + separator + "thumb1_" + name + ".png", so the same name gives
	 * different paths for different packages; setThumb2 differs only in its "thumb2_" prefix.
	 */
	public void setThumb1(String name) {
		this.thumb1 = ResourceStrings.dirNames[100] + this.packageName + File.separator
				+ "thumb1_" + name + ".png";
	}

	public String getThumb2() {
		return this.thumb2;
	}

	public void setThumb2(String name){
		this.thumb2 = ResourceStrings.dirNames[100] + this.packageName + File.separator
				+ "thumb2_" + name + ".png";
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setInstallStatus(InstallStatus status){
		installStatus = status;
	}

	public InstallStatus getInstallStatus(){
		return installStatus;
	}

	public void setFilePath(String path){
		this.filePath = path;
	}

	public String getFilePath(){
		return this.filePath;
	}

	public String getPreviewUrl(){
		return this.previewUrl;
	}

	public String getIconUrl(){
		return this.iconUrl;
	}

	public String getApkPath(){
		return this.apkPath;
	}

	public long getSize(){
		return this.size;
	}

	public String getDownloadUrl(){
		return this.downloadUrl;
	}

	/**
	 * Returns at once if the marker file exists. Otherwise it creates the folder and its parents
	 * when they are missing, and creates the empty marker only if the folder then exists. Any
	 * error from creating the file is swallowed, so callers get no sign of failure.
	 */
	public static final void ensureNoMediaDir(){
		File f = new File(noMediaPath);
		if (f.exists()) return;
		File dir = new File(boutiqueDir);
		if (!dir.exists()){
			dir.mkdirs();
		}
		if (dir.exists()){
			try {
				f.createNewFile();
			}
			catch (Exception e){
			}
		}
	}
}
