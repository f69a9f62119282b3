package com.baidu.browser.explorer.download;

/**
 * What the download offer is for; it picks the second button's label.
 */
public enum DialogType {
    NORMAL, VIDEO, NOVEL
}
