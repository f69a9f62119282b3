package com.baidu;

/**
 * The boards that switch between two layers (keyboard types 6 and 7).
 */
public final class SwitchKeyHandler extends TouchKeyHandler {
    public SwitchKeyHandler(byte type) {
        super(type);
    }
}
