package com.baidu;

public final class WideKeyHandler extends TouchKeyHandler {
    public WideKeyHandler(byte type) {
        super(type);
    }
}
