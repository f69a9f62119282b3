package com.baidu;

public final class ListKeyHandler extends TouchKeyHandler {
    public ListKeyHandler(byte type) {
        super(type);
    }
}
