/*
 * Holds a compile-time constant only; it cannot be instantiated.
 */
package com.baidu.input.plugin;

/**
 * 插件接口的编译开关。
 */
public final class PIMacro {
    /** 调试日志开关，发布版关闭 */
    public static final boolean IS_DEBUG = false;

    private PIMacro() {
    }
}
