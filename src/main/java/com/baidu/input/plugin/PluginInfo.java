/*
 * UI model of one plugin for the input method's plugin list and store, extending AbsPluginDetail
 * with local image paths, listing details, store fields and usage and feedback parameters. The
 * constructor passes the package name up and then runs init, which fills defaults that setters may
 * later overwrite. The sort order is a pair of fields kept together by updateSortOrder, while most
 * other members are plain field accessors.
 */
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
	
	/**
	 * Defaults to true at declaration, whereas enabled and hasEntrance are only set to true in
	 * init.
	 */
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
	
	/**大小的显示文字*/
	protected String size2;
	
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
		// init reads the inherited packageName, so it runs after the super call.
		init();
	}
	
	/**
	 * Sets hasEntrance and enabled to true and, for a non-null packageName, points the four image
	 * paths at fixed file names inside ResourceStrings.dirNames[89] followed by the package name.
	 */
	private void init() {
		hasEntrance = true;
		if (packageName != null) {
			// For package com.example.x this yields dirNames[89] + "com.example.x" + separator +
			// "store_icon.png"; no separator is inserted between the directory entry and the
			// package name.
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
		// hasSortOrder always takes infoSort, but a false call leaves the previous sortOrder in
		// place; updateSortOrder(true, 4) then updateSortOrder(false, 9) keeps sortOrder 4 with
		// hasSortOrder false.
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
	 * Unlike updateSortOrder, this writes sortOrder without touching hasSortOrder.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	/**
	 * Sets the inherited name together with version, size text, date and description in one call;
	 * size goes to size2.
	 */
	public void setDetails(String name, String version, String size, String date, String description){
		this.name = name;
		this.version = version;
		this.size2 = size;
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

	/**
	 * Replaces the default store icon path built by init.
	 */
	public void setStoreIconPath(String storeIconPath) {
		this.storeIconPath = storeIconPath;
	}
	

	/**
	 * menuIconPath has no setter here, so it keeps the value init built from the package name.
	 */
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

	public String getSize2() {
		return size2;
	}

	/**
	 * Writes size2, the displayed size text read back by getSize2.
	 */
	public void setSize(String size) {
		this.size2 = size;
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
	

	/**商店列表中的副标题、图标与截图地址*/
	protected String name2;
	protected String logoUrl;
	protected String thumb1Url;
	protected String thumb2Url;
	/**
	 * Small and large icon download URLs; the small one is what getIconUrl reports.
	 */
	protected String smallIconUrl;
	protected String largeIconUrl;
	protected boolean recommended;
	protected boolean standalone;
	protected boolean hasUpdate;
	protected boolean hasSubclasses;
	/**商店条目类型，1为广告*/
	protected int itemType;
	protected byte storeState;
	/**宿主版本不低于此值时可以安装*/
	protected int minHostVersion;
	protected int apiVersion;
	protected String extraInfo;
	/**
	 * pluginType and extraInfo have getters but are not assigned in this class, so they keep their
	 * defaults of 0 and null unless code elsewhere in the package sets them.
	 */
	protected byte pluginType;
	protected String savePath;
	protected PluginExtraDetail detail;
	/**已安装插件的本地描述，商店未列出时由PluginUtil.loadLocalData填入*/
	protected PluginDescription localData;
	/**加载来源，1为来自推荐，展示时上报usage*/
	protected int loadedType;
	/**
	 * usageType, usageId and usageName, like the feedback fields, are read through getters only
	 * and never assigned in this class.
	 */
	protected int usageType;
	protected int usageId;
	protected int usageName;
	/**分段下载的参数，feedbackType为1时有效*/
	protected int feedbackType;
	protected int feedbackId;
	protected int feedbackIndex;
	protected int feedbackSource;

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setThumb1Url(String thumb1Url) {
		this.thumb1Url = thumb1Url;
	}

	public String getThumb1Url() {
		return thumb1Url;
	}

	public void setThumb2Url(String thumb2Url) {
		this.thumb2Url = thumb2Url;
	}

	public String getThumb2Url() {
		return thumb2Url;
	}

	public void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

	public void setLargeIconUrl(String largeIconUrl) {
		this.largeIconUrl = largeIconUrl;
	}

	/**推荐插件小图标的下载地址*/
	public String getIconUrl() {
		return smallIconUrl;
	}

	/**推荐插件小图标的保存路径*/
	public String getIconPath() {
		// The save path for a recommended plugin's icon is the menuIconPath built in init, so it
		// is null when the package name was null.
		return menuIconPath;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public boolean hasSubclasses() {
		return hasSubclasses;
	}

	public void setHasSubclasses(boolean hasSubclasses) {
		this.hasSubclasses = hasSubclasses;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setStoreState(byte storeState) {
		this.storeState = storeState;
	}

	public int getMinHostVersion() {
		return minHostVersion;
	}

	public void setMinHostVersion(int minHostVersion) {
		this.minHostVersion = minHostVersion;
	}

	public int getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(int apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public byte getPluginType() {
		return pluginType;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setDetail(PluginExtraDetail detail) {
		this.detail = detail;
	}

	public PluginDescription getLocalData() {
		return localData;
	}

	public void setLocalData(PluginDescription localData) {
		this.localData = localData;
	}

	public int getLoadedType() {
		return loadedType;
	}

	public int getUsageType() {
		return usageType;
	}

	public int getUsageId() {
		return usageId;
	}

	public int getUsageName() {
		return usageName;
	}

	public int getFeedbackType() {
		return feedbackType;
	}

	public int getFeedbackId() {
		return feedbackId;
	}

	public int getFeedbackIndex() {
		return feedbackIndex;
	}

	public int getFeedbackSource() {
		return feedbackSource;
	}
}
