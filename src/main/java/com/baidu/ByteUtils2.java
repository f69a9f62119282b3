package com.baidu;

/**
 * Numbers as little-endian bytes, the order the statistics files are written in.
 */
public final class ByteUtils2 {

    private ByteUtils2() {
    }

    /**
     * Four bytes, low byte first: 258 gives 02 01 00 00.
     */
    public static byte[] toBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16),
                (byte) (value >> 24)};
    }

    /**
     * Two bytes, low byte first.
     */
    public static byte[] toBytes(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value);
    }

    public static byte[] encodeInt(int value) {
        return toBytes(value);
    }
}
