package com.baidu.input.layout.ciku.cell;

import java.io.Serializable;

/**
 * A store entry as it travels in an intent to the cell manager page: the fields of a CellItem.
 */
public class CellStoreData implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int type;
    public final int id;
    public final int count;
    public final String name;
    public final String des;
    public final String url;

    public CellStoreData(int type, int id, int count, String name, String des, String url) {
        this.type = type;
        this.id = id;
        this.count = count;
        this.name = name;
        this.des = des;
        this.url = url;
    }
}
