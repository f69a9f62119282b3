/*
 * Reads memory sizes and the processor name by scanning /proc text files for a named field. Every
 * lookup goes through readField, which opens the file afresh on each call and yields null on no
 * match, an empty value or an I/O error; readMemInfo then parses the leading number and turns any
 * failure into 0.
 */
package com.baidu.input.pub;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取设备内存与CPU信息（/proc/meminfo、/proc/cpuinfo），内存单位为KB，读不到时为0
 */
public class MemoryMonitor {

    public long getTotalMemory() {
        return readMemInfo("MemTotal");
    }

    /**
     * MemAvailable where the kernel reports it, else MemFree.
     */
    public long getAvailableMemory() {
        long avail = readMemInfo("MemAvailable");
        // A reported value of 0 counts as missing too.
        return avail > 0 ? avail : readMemInfo("MemFree");
    }

    /**
     * The processor name from /proc/cpuinfo ("Hardware", else "model name" or "Processor"), or
     * null when there is none.
     */
    public String getCpuInfo() {
        String hardware = readField("/proc/cpuinfo", "Hardware");
        if (hardware == null) {
            hardware = readField("/proc/cpuinfo", "model name");
        }
        if (hardware == null) {
            hardware = readField("/proc/cpuinfo", "Processor");
        }
        return hardware;
    }

    private static long readMemInfo(String key) {
        String v = readField("/proc/meminfo", key);
        if (v != null) {
            try {
                // Lines read like "MemTotal: 1843216 kB", so the first whitespace-separated token
                // is the number of KB.
                return Long.parseLong(v.split("\\s+")[0]);
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    /**
     * The value after the colon on the first line whose name is key.
     */
    private static String readField(String file, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Names are trimmed before comparing, so padded names such as "model name"
                // followed by a tab still match; colon > 0 skips lines with no name.
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    String v = line.substring(colon + 1).trim();
                    return v.length() > 0 ? v : null;
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
