package com.baidu;

import com.baidu.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copies one file to another.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Overwrites dst with the bytes of src.
     *
     * @return false when src cannot be read or dst cannot be written
     */
    public static boolean copy(File src, File dst) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(src);
            IoUtils.copyToStream(in, new FileOutputStream(dst), 0, Integer.MAX_VALUE, 8192);
            return true;
        } catch (Exception e) {
            IoUtils.closeQuietly(in);
            return false;
        }
    }
}
