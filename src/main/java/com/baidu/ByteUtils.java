package com.baidu;

/**
 * Unsigned 16-bit little-endian values inside a byte array.
 * Numbers as little-endian bytes, the order the statistics files are written in.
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
