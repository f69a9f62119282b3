package com.baidu.input.theme;

public class ThemeInfo {
    public ThemeInfo(byte type) {
    }
}
