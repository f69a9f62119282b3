package com.baidu;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a device parameter for a search URL: URL-safe Base64 of its UTF-8 bytes, without
 * padding or line breaks. The "cen" parameter tells the server which fields carry it.
 */
public final class CuidEncoder {

    private CuidEncoder() {
    }

    public static String encode(String value) throws UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
