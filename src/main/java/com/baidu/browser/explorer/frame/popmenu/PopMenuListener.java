package com.baidu.browser.explorer.frame.popmenu;

/**
 * What the frame's long-press menu on a page asks its host to do.
 */
public interface PopMenuListener {
    void onMenuUrlSelected(String url);

    void loadPageUrl(String url);

    void openUrlInNewPage(String url);

    void dialPhone(String url);

    void onMenuLinkSelected(String url);

    void openMailTo(String url);

    void showPageResult(boolean showOpt, String url);
}
