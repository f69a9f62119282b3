/*
 * Opens a skin package as a zip, parses its skin.ini entry as Properties for name, id and version,
 * and reads the .ini mark file beside the package for version, flags and status. load is the
 * instance entry point, and the static helpers also serve callers that hold only a path.
 * extractName installs a package by copying the entry into the mark file with an installed status,
 * which readStatus later reads back. Missing files, missing keys and I/O errors come back as null,
 * 0 or a default rather than an exception.
 */
package com.baidu.input.theme;

import com.baidu.AdInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 一个皮肤或主题：本地的皮肤包文件及其标记文件，或商店列表中的一项。
 * 皮肤包是zip包，其中的skin.ini（key=value）给出name、id、version、flags；安装时它被解到包旁的
 * 同名.ini标记文件中，标记文件另记本地状态status。
 * type：0默认，1系统，2 bdt皮肤，3无，4 bds主题。
 */
public class ThemeInfo {
    /** 皮肤的种类，按序号存入设置 */
    public enum SkinType {
        SKIN_NORMAL, SKIN_HETERTYPE_CAND, SKIN_CUSTOM_IMAGE;

        /**
         * Any out-of-range ordinal, such as -1 or 3, gives SKIN_NORMAL. Saved values depend on the
         * constants' order, so reordering them would change what saved values mean.
         */
        public static SkinType fromOrdinal(byte ordinal) {
            SkinType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SKIN_NORMAL;
        }
    }

    /** 皮肤包中描述皮肤的项 */
    static final String INFO_ENTRY = "skin.ini";
    /** 状态：1未安装，3已安装，4已安装且有更新 */
    static final int STATUS_NOT_INSTALLED = 1;
    static final int STATUS_INSTALLED = 3;

    public final byte type;
    public String name;
    public String path;
    /** 包的文件名（不含扩展名），为空时用路径中的名字 */
    public String baseName;
    public String alias;
    /** 背景图文件，及其后的各张编号背景图 */
    public String back;
    public List<String> backImages;
    /** 标记文件 */
    public String desc;
    public int category;
    public String token;
    public String versionCode;
    public int localVersion;
    public int localFlags;
    public int status;
    public int state;
    public int installState;
    public int skinState;
    public SkinType skinType = SkinType.SKIN_NORMAL;
    /** 应用方式：0恢复默认，1本地图片皮肤(localPath)，2解包安装 */
    public byte packageType;
    public int sourceType;
    public String localPath;
    public String imagePath;
    public String filePath;

    // 商店列表中的信息
    public String url;
    public String thumbUrl;
    public String previewUrl;
    public ArrayList<String> previewUrls;
    public String author;
    public String des;
    public int size;
    public int downloadCount;
    public int itemType;
    public AdInfo adInfo;
    public int adId;
    public int adZone;
    public int adPos;

    public ThemeInfo(byte type) {
        this.type = type;
        // Types 2 and 4 start with packageType 2 (unpack to install); every other type starts at
        // 0.
        packageType = (byte) (type == 2 || type == 4 ? 2 : 0);
    }

    /**
     * 读入path处的皮肤包：文件不存在时path保持为null。full为true时同时读标记文件中的版本、
     * 标志与状态。
     */
    public void load(String path, boolean full) {
        // Returns before anything is set, so path and every other field keep their earlier values.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        this.path = path;
        filePath = path;
        imagePath = path;
        localPath = path;
        String markPath = getMarkPath(path);
        // desc stays null while the package has no mark file, for example before it is installed.
        desc = new File(markPath).exists() ? markPath : null;
        Properties info = readInfo(path);
        if (info != null) {
            // A key missing from skin.ini keeps the value already held, so a reload does not blank
            // it.
            name = info.getProperty("name", name);
            token = info.getProperty("id", token);
            versionCode = info.getProperty("version", versionCode);
        }
        // Falls back to the file name without its extension: /skins/blue.bdt gives blue. Because
        // dot must be above 0, a name like .bdt is kept whole.
        if (name == null) {
            String fileName = new File(path).getName();
            int dot = fileName.lastIndexOf('.');
            name = dot > 0 ? fileName.substring(0, dot) : fileName;
        }
        alias = name;
        // Each of these three reads opens and parses the mark file again.
        if (full) {
            localVersion = readLocalVersion(path);
            localFlags = readLocalFlags(path);
            status = readStatus(path);
        }
    }

    /** 换到path；reload为true时重新读入 */
    public void setPath(String path, boolean reload) {
        // Without reload only path changes; filePath, imagePath and localPath still point at the
        // old package.
        this.path = path;
        if (reload) {
            load(path, true);
        }
    }

    /** 皮肤是否带有feature这一标志位 */
    public boolean supports(int feature) {
        // localFlags is a bit mask taken from the mark's flags key. With flags 6, features 2 and 4
        // are supported but 1 is not, and feature 0 never is.
        return (localFlags & feature) != 0;
    }

    /** path处的皮肤包中描述它的项，读不到时为null */
    static Properties readInfo(String path) {
        byte[] data = readEntry(path, INFO_ENTRY);
        if (data == null) {
            return null;
        }
        Properties info = new Properties();
        try {
            // Reading through a UTF-8 Reader keeps non-ASCII names intact; loading from the raw
            // stream would decode them as ISO-8859-1.
            info.load(new java.io.InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
        } catch (IOException e) {
            return null;
        }
        return info;
    }

    private static byte[] readEntry(String zipPath, String entryName) {
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new FileInputStream(zipPath));
            // Entries are walked in file order, and the first one whose full name matches exactly
            // is returned.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entryName.equals(entry.getName())) {
                    // Returning here still runs the finally block, which closes the zip stream.
                    return readAll(zip);
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            close(zip);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Inside a zip entry, read returns -1 at that entry's end, so only this entry's bytes are
        // collected.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * A missing mark gives empty Properties, and so does an unreadable one; version, flags and
     * status then read as 0.
     */
    private static Properties readMark(String path) {
        Properties mark = new Properties();
        File file = new File(getMarkPath(path));
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                mark.load(new java.io.InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                // an unreadable mark counts as empty
            } finally {
                close(in);
            }
        }
        return mark;
    }

    private static int readInt(Properties p, String key) {
        try {
            // A missing key and text that is not a number both yield 0, so callers cannot tell the
            // two apart.
            return Integer.parseInt(p.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 皮肤包中的名称，读不到时为defaultTitle */
    public static String readTitle(String path, String defaultTitle) {
        Properties info = path != null ? readInfo(path) : null;
        String title = info != null ? info.getProperty("name") : null;
        return title != null ? title : defaultTitle;
    }

    /** 标记文件的路径：包路径换成.ini扩展名 */
    public static String getMarkPath(String path) {
        // The dot counts only after the last separator, so /a.b/skin gives /a.b/skin.ini and
        // /a/blue.bdt gives /a/blue.ini. path must not be null.
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf(File.separatorChar);
        return (dot > sep ? path.substring(0, dot) : path) + ".ini";
    }

    /**
     * 把皮肤包的描述解到markPath作标记文件（已安装），返回包中的名称；不是皮肤包时返回null，
     * 不写标记。
     */
    public static String extractName(String path, String markPath) {
        byte[] data = readEntry(path, INFO_ENTRY);
        if (data == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(markPath);
            out.write(data);
            // Any existing mark is overwritten. The status line comes after the entry's text, and
            // since Properties keeps the last value of a repeated key, it overrides any status
            // inside skin.ini.
            out.write(("\nstatus=" + STATUS_INSTALLED + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        // The name is read from the package again, so a skin.ini without a name key returns null
        // even though the mark was written.
        return readTitle(path, null);
    }

    /** 0：path不是可读的皮肤包；1：是 */
    public static int checkFile(String path) {
        // Reads the whole skin.ini entry just to test for it; an empty entry still counts, because
        // readAll returns a zero-length array, not null.
        return path != null && new File(path).isFile() && readEntry(path, INFO_ENTRY) != null ? 1 : 0;
    }

    public static int readLocalVersion(String path) {
        return readInt(readMark(path), "version");
    }

    public static int readLocalFlags(String path) {
        return readInt(readMark(path), "flags");
    }

    /** 本地状态：包不在时为1（未安装），否则为标记中的状态，缺省为3（已安装） */
    public static int readStatus(String path) {
        if (path == null || !new File(path).isFile()) {
            return STATUS_NOT_INSTALLED;
        }
        // A status of 0, from a missing key or a missing mark, is taken as installed; a mark with
        // status=4 gives 4.
        int status = readInt(readMark(path), "status");
        return status != 0 ? status : STATUS_INSTALLED;
    }
}
