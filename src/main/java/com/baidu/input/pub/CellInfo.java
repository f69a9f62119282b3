/*
 * Plain record the engine fills for one cell dictionary; copy gives a separate object whose fields
 * can change without touching the original, though both share the same strings.
 */
package com.baidu.input.pub;

/**
 * 细胞词库信息，由内核填写
 */
public class CellInfo {
    /** Installed cells carry the engine's id in the low 16 bits; -1 means not installed. */
    public int client_guid;
    public int server_guid;
    public int inner_ver;
    public int ver1;
    public int ver2;
    public int ver3;
    /** 词条数 */
    public int ci_count;
    public boolean enabled;
    public String name;
    public String author;
    public String keywords;

    /**
     * Keeps only the low 16 bits: 0x00030005 gives 5, and the not-installed value -1 gives 65535,
     * so test client_guid itself for -1.
     */
    public final int getID() {
        return client_guid & 0xFFFF;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final CellInfo copy() {
        CellInfo c = new CellInfo();
        c.client_guid = client_guid;
        c.server_guid = server_guid;
        c.inner_ver = inner_ver;
        c.ver1 = ver1;
        c.ver2 = ver2;
        c.ver3 = ver3;
        c.ci_count = ci_count;
        c.enabled = enabled;
        c.name = name;
        c.author = author;
        c.keywords = keywords;
        return c;
    }
}
