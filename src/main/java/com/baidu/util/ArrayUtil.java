package com.baidu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.zip.Deflater;

/**
 * Array, network-name and packing helpers. The version checks come from SdkVersion.
 */
public class ArrayUtil extends SdkVersion {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * "wifi" on Wi-Fi, otherwise the access point name (or the type name when the system gives
     * none), in lower case. Null when no network is active.
     */
    public static String getNetName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null) {
                return null;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String name = info.getExtraInfo();
            if (name == null || name.length() == 0) {
                name = info.getTypeName();
            }
            return name == null ? null : name.toLowerCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Packs data for upload the way replies come back (see WordSyncHandler.inflateToFile): the
     * 4-byte little-endian length of data, then data compressed with zlib. Null for null data.
     */
    public static byte[] seal(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length / 2 + 16);
        int len = data.length;
        bos.write(len);
        bos.write(len >> 8);
        bos.write(len >> 16);
        bos.write(len >> 24);
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            bos.write(buf, 0, n);
        }
        deflater.end();
        return bos.toByteArray();
    }
}
