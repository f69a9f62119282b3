package com.baidu;

import com.baidu.input.pub.NetworkUtil;

import java.io.File;

/**
 * MD5 of files, as the plugin index stores it for each APK.
 */
public final class HashUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtil() {
    }

    /**
     * @return the MD5 digest of the file, or null when it cannot be read
     */
    public static byte[] hashFile(File file) {
        return NetworkUtil.md5(file);
    }

    /**
     * Lower-case hex, two digits a byte; null for null.
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }
}
