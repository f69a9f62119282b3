/*
 * Keeps a byte buffer of counters, read and written through ByteUtils at a byte index, and tracks
 * whether any count changed since the last clear. increment stops at 65535, and clearCounts zeroes
 * the buffer and resets the dirty flag.
 */
package com.baidu;

import java.util.Arrays;

public class ByteCounter {
    private boolean dirty = false;
    protected byte[] data;

    public ByteCounter(int size) {
        this.data = new byte[size];
    }

    public byte[] getData() {
        return this.data;
    }

    public void increment(int index) {
        int count = getCount(index);
        if (count < 65535) {
            ByteUtils.writeShortLE(this.data, index, count + 1);
            this.dirty = true;
        }
    }

    public int getCount(int index) {
        return ByteUtils.readShortLE(this.data, index);
    }

    public int length() {
        return this.data != null ? this.data.length : 0;
    }

    public void clearCounts() {
        Arrays.fill(this.data, (byte) 0);
        this.dirty = false;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
