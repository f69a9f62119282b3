package com.baidu.input.ime.inputtype;

import android.util.SparseIntArray;

/**
 * The zhuyin symbol each key types, by the key's character.
 */
public final class ZhuyinTable {
    /**
     * Filled by InputTypeManager when its singleton is first created and null before that. For
     * example, key '1' maps to 12549.
     */
    public static SparseIntArray keyMap;

    private ZhuyinTable() {
    }
}
