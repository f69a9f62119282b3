package com.baidu;

public final class CompactKeyHandler extends TouchKeyHandler {
    public CompactKeyHandler(byte type) {
        super(type);
    }
}
