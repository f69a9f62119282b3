/*
 * Holds offsets, width, height, depth and gap read through readField. A new instance starts as a
 * copy of CandSkin.current.menuLayer when that exists, and later fields override it.
 */
package com.baidu;

public class ItemMetricsExt
        extends FieldParser {
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int depth;
    public int gap;
    public ItemMetricsExt() {
        super();
        if (CandSkin.current == null)
            return;
        ItemMetricsExt other = CandSkin.current.menuLayer;
        if (other == null)
            return;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        width = other.width;
        depth = other.depth;
        height = other.height;
        gap = other.gap;
    }
    
    /**
     * Here id 0x95 fills gap and 0x96 fills depth; unknown ids are ignored.
     */
    public final void readField(int objectId, byte[] data, int dataLength) {
        switch (objectId) {
        case 0x6:
            offsetX = readInt(data, dataLength);
            break;
        case 0x7:
            offsetY = readInt(data, dataLength);
            break;
        case 0x34:
            width = readInt(data, dataLength);
            break;
        case 0x94:
            height = readInt(data, dataLength);
            break;
        case 0x95:
            gap = readInt(data, dataLength);
            break;
        case 0x96:
            depth = readInt(data, dataLength);
            break;
        }
    }
}
