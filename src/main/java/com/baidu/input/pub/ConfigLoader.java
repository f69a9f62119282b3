/*
 * Reads the remaining configuration text through ResourceStrings; with no context available, load
 * does nothing.
 */
package com.baidu.input.pub;

import android.content.Context;

/**
 * 配置文件加载：服务启动时只读了基本字串表，界面建立后再补读其余配置文本（信息字串等）。
 * 已读过的表不会重读。
 */
public final class ConfigLoader {

    public void load() {
        Context context = GlobalState.getContext();
        if (context != null) {
            ResourceStrings.loadResources(context, true);
        }
    }
}
