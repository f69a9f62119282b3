package com.baidu.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 without line breaks.
 */
public final class Base64Encoder {

    public static byte[] B64Encode(byte[] data) {
        return data == null ? null : Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Encodes the text's bytes in the given charset; null for null text or an unknown charset.
     */
    public static String B64Encode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Null for null or malformed input.
     */
    public static byte[] B64Decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String B64Decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            return new String(data, charset);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
