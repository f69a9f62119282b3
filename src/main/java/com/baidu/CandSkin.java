package com.baidu;

/**
 * The skin of one keyboard type, as the keyboard views hold it.
 */
public final class CandSkin extends SkinResources {
    public CandSkin(byte index, String skinPath) {
        super(index, skinPath);
    }
}
