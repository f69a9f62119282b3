/*
 * Holds one static ten-entry byte table; the private constructor blocks instantiation.
 */
package com.baidu.input.pub;

/**
 * 候选栏功能键图标表：按功能id(0xF00~0xF09)的低字节取图标号，
 * 图标号即皮肤图标下标，资源文件名为 11 + 图标号
 */
public final class IconTable {
    public static final byte[] funcIcons = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private IconTable() {
    }
}
