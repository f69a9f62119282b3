/*
 * Holds the package name, fixed at construction, and four public statistic fields that callers set
 * directly.
 */
package com.baidu.input.plugin;

/**
 * 一个待安装的插件：包名，以及安装时要上报的统计项（statFlag非0时上报）。
 */
public class PluginInstallItem {
    private final String packageName;
    public int statFlag;
    public int statCategory;
    public int statAction;
    public int statLabel;

    public PluginInstallItem(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
