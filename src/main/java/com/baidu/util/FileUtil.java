package com.baidu.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * File and stream helpers that work on File objects and streams, and that read and write whole
 * files by path.
 * 文件读写的基础方法，PubFileUtil 和 PIFileSys 在此之上扩展。
 */
public class FileUtil {

    protected FileUtil() {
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

    /**
     * Reads the whole file; null when it is missing or unreadable. With deleteAfter the file is
     * removed once read, as done for downloaded and uploaded temporary files.
     */
    public static byte[] open(String path, boolean deleteAfter) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = null;
        try {
            data = IoUtils.readBytes(new FileInputStream(file), 0, (int) file.length(), 4096);
        } catch (Exception e) {
            data = null;
        }
        if (deleteAfter) {
            file.delete();
        }
        return data;
    }

    /**
     * Writes data over the file. False for null data or any write error.
     */
    public static boolean save(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        try {
            IoUtils.writeBytes(data, 0, data.length, new FileOutputStream(path));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Reads an asset of the application; null when it is missing.
     */
    public static byte[] load(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(name);
            return IoUtils.readBytes(in, 0, Integer.MAX_VALUE, 4096);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Splits text into lines. UTF-16 text carries its byte order mark (as the files written in
     * UTF-16LE here do); anything else is read as UTF-8. A trailing empty line is dropped.
     */
    public static String[] parseTxt(byte[] data) {
        if (data == null) {
            return null;
        }
        String text;
        try {
            if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
                text = new String(data, 2, data.length - 2, "UTF-16LE");
            } else if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
                text = new String(data, 2, data.length - 2, "UTF-16BE");
            } else if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb
                    && (data[2] & 0xff) == 0xbf) {
                text = new String(data, 3, data.length - 3, "UTF-8");
            } else {
                text = new String(data, "UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
        ArrayList<String> lines = new ArrayList<String>();
        int start = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            if (text.charAt(i) == '\n') {
                int end = (i > start && text.charAt(i - 1) == '\r') ? i - 1 : i;
                lines.add(text.substring(start, end));
                start = i + 1;
            }
        }
        if (start < len) {
            lines.add(text.substring(start));
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Copies the first lines of a resource description into info, one field a line. Fields with
     * no line stay as they are.
     */
    public static void readInfo(byte[] data, String[] info) {
        String[] lines = parseTxt(data);
        if (lines == null || info == null) {
            return;
        }
        for (int i = 0; i < info.length && i < lines.length; i++) {
            info[i] = lines[i].trim();
        }
    }

    /**
     * Picks the resource folder by density. Scale 2.5 gives "720/", and anything below 1 gives
     * "240/".
     */
    public static String getResPath(float scale) {
        String resPath = "240/";
        if (scale >= 3) {
            resPath = "1080/";
        } else if (scale >= 2) {
            resPath = "720/";
        } else if (scale >= 1.5f) {
            resPath = "480/";
        } else if (scale >= 1) {
            resPath = "320/";
        }
        return resPath;
    }

    /**
     * Divides by the base scale of the folder getResPath picks, and snaps ratios between 0.9 and
     * 1.25 to 1.
     */
    public static float checkScale(float scale) {
        float temp;
        if (scale >= 3) {
            temp = scale / 3;
        } else if (scale >= 2) {
            temp = scale / 2.25f;
        } else if (scale >= 1.5f) {
            temp = scale / 1.5f;
        } else if (scale >= 1) {
            temp = scale;
        } else {
            temp = scale / 0.75f;
        }
        if (temp > 0.9f && temp < 1.25f) {
            temp = 1;
        }
        return temp;
    }
}
