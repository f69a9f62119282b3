package com.baidu.input.plugin;

/**
 * 插件在IME中呈现所需的公共信息：包名、名称、版本、安装状态，以及统计与广告字段。
 */
public abstract class AbsPluginDetail {
    public enum InstallStatus {
        NO_INSTALL, INSTALLED_NON_UPDATE, INSTALLED_UPDATE
    }

    protected String packageName;

    public AbsPluginDetail(String packageName) {
        this.packageName = packageName;
    }
}
