/*
 * Shared plugin fields used for display in the IME, with getters and setters. The package name is
 * fixed at construction. Every other field starts at its Java default, and the install status
 * starts as NO_INSTALL. Only the display name has logic: it falls back to the name. Statistic
 * fields can only be set in this class; ad fields can be read and set.
 */
package com.baidu.input.plugin;

/**
 * 插件在IME中呈现所需的公共信息：包名、名称、版本、大小、校验值、安装状态，以及统计与广告上报字段。
 */
public abstract class AbsPluginDetail {
    /**
     * PluginUtil.getStoreState reports the ordinal of this enum. Reordering these constants
     * changes the values it returns, which are 0, 1 and 2 in this order.
     */
    public enum InstallStatus {
        NO_INSTALL, INSTALLED_NON_UPDATE, INSTALLED_UPDATE
    }

    protected String packageName;
    protected String name;
    protected String displayName;
    protected String versionName;
    protected int versionCode;
    /** 安装包大小，单位字节 */
    protected int size;
    protected String md5;
    /** 插件要求的宿主版本标记 */
    protected String tag;
    protected String extra;
    /**
     * A new detail counts as not installed until a caller sets a status, for example through
     * parseSubclasses.
     */
    protected InstallStatus installStatus = InstallStatus.NO_INSTALL;

    /** 统计上报：类型与三个参数 */
    protected int statType;
    protected int statFirst;
    protected int statSecond;
    protected int statThird;

    /** 广告上报：类型(1为广告)、编号、位置与区域 */
    protected int adType;
    protected int adId;
    protected int adPos;
    protected int adZone;

    /**
     * Only packageName is set here, and it has no setter, so it stays the same for the life of the
     * object.
     */
    public AbsPluginDetail(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 显示名，未设置时用名称 */
    public String getDisplayName() {
        // Only null falls back to the name, so an empty display name is returned as it is.
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public InstallStatus getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(InstallStatus installStatus) {
        this.installStatus = installStatus;
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    public void setStatFirst(int statFirst) {
        this.statFirst = statFirst;
    }

    public void setStatSecond(int statSecond) {
        this.statSecond = statSecond;
    }

    public void setStatThird(int statThird) {
        this.statThird = statThird;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    public int getAdZone() {
        return adZone;
    }

    public void setAdZone(int adZone) {
        this.adZone = adZone;
    }
}
