package com.baidu;

/**
 * The nine-key board (keyboard type 3).
 */
public final class CompactKeyHandler extends TouchKeyHandler {
    public CompactKeyHandler(byte type) {
        super(type);
    }
}
