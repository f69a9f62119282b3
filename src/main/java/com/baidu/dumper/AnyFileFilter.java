/*
 * Accepts every file name, because each string ends with the empty suffix.
 */
package com.baidu.dumper;

import java.io.File;
import java.io.FilenameFilter;

final class AnyFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith("");
    }
}
