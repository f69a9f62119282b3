/*
 * Accepts only directories whose names are made up entirely of ASCII digits, including an empty
 * name.
 */
package com.baidu.input.emojis;

import java.io.File;
import java.io.FileFilter;

final class DigitDirFilter implements FileFilter {
    
    DigitDirFilter () {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.getName().matches("[0-9]*");
    }
}
