package com.baidu.input.pub;

/**
 * 独立进程（如搜索页）的使用统计：以二字节计数存于另一配置文件（sysFiles[5]）中本进程的记录（键即构造参数），
 * 不与输入法主进程的设置文件相互覆盖。前4字节记录版本，版本变化时计数清零。
 */
public final class Option4Process {
    private static final int SIZE = 96;

    private final byte key;
    private byte[] data;
    private int changes;

    public Option4Process(byte key) {
        this.key = key;
        data = PubFileUtil.readCfgEntryAlt(key);
        if (data == null || data.length != SIZE) {
            data = new byte[SIZE];
        }
    }

    /**
     * Clears every count when ver differs from the version the counts were kept under.
     */
    public void logResetVer(String ver) {
        int hash = ver == null ? 0 : ver.hashCode();
        int old = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
        if (old != hash) {
            data = new byte[SIZE];
            data[0] = (byte) hash;
            data[1] = (byte) (hash >> 8);
            data[2] = (byte) (hash >> 16);
            data[3] = (byte) (hash >> 24);
            save(true);
        }
    }

    /**
     * Adds one to the little-endian count at offset; a count stops at 32000.
     */
    public void addShort(int offset) {
        int v = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
        if (v < 32000) {
            v++;
            data[offset] = (byte) v;
            data[offset + 1] = (byte) (v >> 8);
            changes++;
        }
    }

    /**
     * Writes when forced or after more than 16 unsaved changes.
     */
    public void save(boolean force) {
        if (force || changes > 16) {
            changes = 0;
            PubFileUtil.writeCfgEntryAlt(key, data);
        }
    }
}
