package com.baidu;

import com.baidu.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the entries of an archive to the files a ZipEntryMapper names.
 */
public final class ZipExtractor {

    private ZipExtractor() {
    }

    /**
     * Directory entries and entries mapped to null are skipped; parent folders are created.
     *
     * @return the number of files written, or -1 when the archive cannot be read or a write fails
     */
    public static int extract(File archive, ZipEntryMapper mapper) {
        ZipFile zip = null;
        int count = 0;
        try {
            zip = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                File target = mapper.map(entry);
                if (target == null) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    IoUtils.copyToStream(in, new FileOutputStream(target), 0, Integer.MAX_VALUE,
                            8192);
                } finally {
                    IoUtils.closeQuietly(in);
                }
                count++;
            }
        } catch (Exception e) {
            count = -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }
}
