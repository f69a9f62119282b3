package com.baidu.input.multimedia;

import android.util.SparseIntArray;

/**
 * Counts the error codes that one multimedia input (type 1 is voice) reports in this process.
 */
public class MutiErrHandler {
    private final byte type;
    private final SparseIntArray counts = new SparseIntArray();

    public MutiErrHandler(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    /** Starts counting afresh. */
    public void init() {
        counts.clear();
    }

    public void addCode(int code) {
        counts.put(code, counts.get(code) + 1);
    }

    public int getCount(int code) {
        return counts.get(code);
    }
}
