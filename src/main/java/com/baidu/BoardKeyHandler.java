package com.baidu;

public final class BoardKeyHandler extends TouchKeyHandler {
    public BoardKeyHandler(byte type) {
        super(type);
    }
}
