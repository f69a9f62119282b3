package com.baidu;

/**
 * The wide boards for landscape (keyboard types 12 and 13).
 */
public final class WideKeyHandler extends TouchKeyHandler {
    public WideKeyHandler(byte type) {
        super(type);
    }
}
