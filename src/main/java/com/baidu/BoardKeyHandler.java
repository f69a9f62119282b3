package com.baidu;

/**
 * The full letter and number boards (keyboard types 1, 2, 4, 5 and 10).
 */
public final class BoardKeyHandler extends TouchKeyHandler {
    public BoardKeyHandler(byte type) {
        super(type);
    }
}
