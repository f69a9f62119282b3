/*
 * Mutable data holder for one app's descriptive fields: its identity, package, version, signature,
 * channel, icon and download addresses, and an md5 value. Every field is a String with no
 * validation. Each getter simply returns what the matching setter last stored.
 */
package com.baidu.browser.explorer.net;

public class AppInfo {
    /**
     * Every field starts as an empty string, so a freshly constructed instance returns "" rather
     * than null from each getter. The setters store whatever they are given, so null can still
     * appear after a set.
     */
    private String appId   = "";
    private String appName = "";
    private String packageName = "";
    private String version = "";
    private String signature = "";
    private String channel = "";
    private String iconUrl = "";
    private String downloadUrl = "";
    private String md5 = "";

    public AppInfo() {}

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getVersion() {
        return this.version;
    }

    public String getChannel() {
        return this.channel;
    }
}
