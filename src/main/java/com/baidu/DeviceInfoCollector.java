package com.baidu;

import android.content.Context;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * DeviceInfoPacker with the device's uptime and the package events recorded since the last
 * packet (type, then the package name), which go out as its extra record.
 */
public class DeviceInfoCollector extends DeviceInfoPacker {

    private static final ArrayList<Object[]> records = new ArrayList<Object[]>();

    /**
     * Keeps a package event for the next packet, such as 6 for an uninstalled plugin.
     */
    public static void addMessRecord(int type, String packageName) {
        synchronized (records) {
            records.add(new Object[] {type, packageName,
                    (int) (System.currentTimeMillis() / 1000)});
        }
    }

    /**
     * Collects the device fields and the pending package events, with no captcha token.
     */
    public final void collectSecondary(Context context) {
        collect(context, null);
    }

    /**
     * Each event is a 2-byte type, a 4-byte time in seconds, a 4-byte name length and the UTF-8
     * name. The events are taken out of the list. Null when there are none.
     */
    @Override
    protected byte[] collectExtra(Context applicationContext) {
        synchronized (records) {
            if (records.isEmpty()) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                for (Object[] record : records) {
                    byte[] name = String.valueOf(record[1]).getBytes("UTF-8");
                    out.write(encodeTag((short) (int) (Integer) record[0]));
                    out.write(encodeInt((Integer) record[2]));
                    out.write(encodeInt(name.length));
                    out.write(name);
                }
            } catch (Exception e) {
                return null;
            }
            records.clear();
            return out.toByteArray();
        }
    }

    @Override
    protected long getUptime() {
        return SystemClock.elapsedRealtime() / 1000;
    }
}
