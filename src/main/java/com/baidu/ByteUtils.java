package com.baidu;

/**
 * Unsigned 16-bit little-endian values inside a byte array.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static int readShortLE(byte[] data, int index) {
        return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8);
    }

    public static void writeShortLE(byte[] data, int index, int value) {
        data[index] = (byte) value;
        data[index + 1] = (byte) (value >> 8);
    }
}
