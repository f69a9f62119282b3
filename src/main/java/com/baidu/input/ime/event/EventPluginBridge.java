/*
 * Lets JavaScript handlers reach the hosting view for app and user info, plugin start and URL
 * loading.
 */
package com.baidu.input.ime.event;

public interface EventPluginBridge {
    String getAppInfo();

    String getUserInfo();

    void invokePlugin(String data);

    void loadUrl(String url);
}
