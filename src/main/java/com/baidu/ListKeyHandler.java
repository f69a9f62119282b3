package com.baidu;

/**
 * The boards with a list of choices beside the keys (keyboard types 11, 15, 16 and 17).
 */
public final class ListKeyHandler extends TouchKeyHandler {
    public ListKeyHandler(byte type) {
        super(type);
    }
}
