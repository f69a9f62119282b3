package com.baidu.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and stream helpers that work on File objects and streams; FileUtil2 reads and writes
 * whole files by path.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * An asset of the given context, as a stream.
     */
    public static InputStream openInputStream(Context context, String name) throws IOException {
        return openAsset(context, name);
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static FileInputStream openInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static FileInputStream openInputStream(String path) {
        return path == null ? null : openInputStream(new File(path));
    }

    /**
     * Creates missing parent folders first. Null when the file cannot be opened.
     */
    public static FileOutputStream openOutputStream(String path, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates an empty file and its missing parent folders; false when it cannot.
     */
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createDir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src);
        try {
            IoUtils.copyToStream(in, new FileOutputStream(dst), 0, Integer.MAX_VALUE, 8192);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Renames src to dst, replacing dst; copies and deletes when renaming fails.
     */
    public static void moveFile(File src, File dst) throws IOException {
        if (dst.exists()) {
            dst.delete();
        }
        if (!src.renameTo(dst)) {
            copyFile(src, dst);
            src.delete();
        }
    }
}
