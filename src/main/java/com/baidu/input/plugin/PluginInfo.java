package com.baidu.input.plugin;

import com.baidu.input.pub.ResourceStrings;

import java.io.File;

/**
 * 此类简单的封装了IME中呈现某个插件所需要的UI元素。
 */
public class PluginInfo extends AbsPluginDetail {

	/**对应IME中小图标*/
	protected String storeIconPath;

	/**对应IME中Menu_Icon*/
	protected String menuIconPath;
	
	/**对应IME中插件介绍截屏第一张*/
	protected String thumb1Path;
	
	/**对应IME中插件介绍截屏第二张*/
	protected String thumb2Path;
	
	protected boolean visible = true;
	
	/**插件的版本号*/
	protected String version;
		
	/**
	 * 当前插件在IME插件列表中的位置，如果这个位置有效，则hasSortOrder为true，
	 * 且sortOrder有效。
	 */
	protected int sortOrder;
    protected boolean hasSortOrder;
    
	/**
	 * 插件的描述内容。
	 */
	protected String description;
	
	protected String remark;
	
	protected String size;
	
	protected String date;
	protected String category;
	
	protected String android;
	protected String downloadUrl;
	protected String signature;
	protected boolean enabled;
	protected boolean installed;
	/**是否有主程序入口，默认为true*/
	protected boolean hasEntrance;
	
	protected String author;
	
	protected boolean free;
	
	
	public PluginInfo(String packageName) {
		super(packageName);
		init();
	}
	
	/**
	 * Every instance starts enabled and with an entrance. The four image paths are set only for a
	 * non-null packageName; otherwise they stay null until a setter fills them.
	 */
	private void init() {
		hasEntrance = true;
		if (packageName != null) {
			// No separator is inserted after dirNames[89]. For example, a prefix "d/" and package
			// "p" give "d/p/store_icon.png".
			storeIconPath = ResourceStrings.
					dirNames[89] + packageName +
					File.separator + "store_icon.png";
			menuIconPath = ResourceStrings.
					dirNames[89] + packageName +
					File.separator + "menu_icon_55.png";
			thumb1Path = ResourceStrings.
					dirNames[89] + packageName +
					File.separator + "thumb1.png";
			thumb2Path = ResourceStrings.
					dirNames[89] + packageName +
					File.separator + "thumb2.png";
		}
		enabled = true;
	}
	
	/**
	 * 仅当infoSort为true时才更新排位。
	 */
	public void updateSortOrder(boolean infoSort, int order) {
		// hasSortOrder is always overwritten, but sortOrder only when infoSort is true. A false
		// call therefore keeps the old order value and marks it as not valid.
		hasSortOrder = infoSort;
		if (hasSortOrder)
			this.sortOrder = order;
	}
	
	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
	
	public boolean isHasSortOrder() {
		return hasSortOrder;
	}

	/**
	 * Leaves hasSortOrder unchanged; updateSortOrder is the method that marks the order as valid.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	/**
	 * All five fields are overwritten, with null as well if it is passed.
	 */
	public void setDetails(String name, String version, String size, String date, String description){
		this.name = name;
		this.version = version;
		this.size = size;
		this.date = date;
		this.description = description;

	}
	
	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isHasEntrance() {
		return hasEntrance;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getStoreIconPath() {
		return storeIconPath;
	}

	public void setStoreIconPath(String storeIconPath) {
		this.storeIconPath = storeIconPath;
	}
	

	public String getMenuIconPath() {
		return menuIconPath;
	}

	public String getThumb1Path() {
		return thumb1Path;
	}

	public void setThumb1Path(String thumb1Path) {
		this.thumb1Path = thumb1Path;
	}

	public String getThumb2Path() {
		return thumb2Path;
	}

	public void setThumb2Path(String thumb2Path) {
		this.thumb2Path = thumb2Path;
	}

	public void setHasEntrance(boolean hasEntrance) {
		this.hasEntrance = hasEntrance;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the size set by setSize or setDetails.
	 */
	public String getSize2() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
