package com.baidu.input.theme;

/**
 * What a detail popup asks of the store page that opened it: download, install or apply a theme,
 * or cancel the download.
 */
public interface EmojiController {
    void requestDownload(ThemeInfo theme);

    void cancel(boolean value);

    void requestInstall(ThemeInfo theme);

    void requestApply(ThemeInfo theme, byte type);
}
