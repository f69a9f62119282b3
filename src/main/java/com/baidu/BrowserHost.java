package com.baidu;

import com.baidu.browser.explorer.net.AppInfo;

/**
 * Takes the app configuration that the browser frame fetched or had saved.
 */
public interface BrowserHost {

    void applyConfig(AppInfo config);
}
