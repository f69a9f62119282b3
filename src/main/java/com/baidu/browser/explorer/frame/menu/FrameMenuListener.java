package com.baidu.browser.explorer.frame.menu;

/**
 * What the frame's menu asks its host to do.
 */
public interface FrameMenuListener {
    void onMenuAction(String url);

    void onExit();

    void onCopyUrl(String url);

    void onShare(String title, String url);
}
