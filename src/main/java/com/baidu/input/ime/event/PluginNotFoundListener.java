/*
 * Single-method callback taking an EmojiPluginInstaller and a name.
 */
package com.baidu.input.ime.event;

public interface PluginNotFoundListener {
    void onPluginNotFind(EmojiPluginInstaller installer, String name);
}
