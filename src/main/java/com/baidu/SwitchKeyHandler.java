package com.baidu;

public final class SwitchKeyHandler extends TouchKeyHandler {
    public SwitchKeyHandler(byte type) {
        super(type);
    }
}
