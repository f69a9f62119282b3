package com.baidu;

import java.io.File;
import java.util.zip.ZipEntry;

/**
 * Decides where ZipExtractor writes an entry.
 */
public interface ZipEntryMapper {

    /**
     * @return the file to write the entry to, or null to skip it
     */
    File map(ZipEntry entry);
}
