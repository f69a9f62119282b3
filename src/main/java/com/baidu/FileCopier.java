package com.baidu;

import com.baidu.util.FileUtil;

import java.io.File;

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
        try {
            FileUtil.copyFile(src, dst);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
