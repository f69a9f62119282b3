/*
 * Holds offsets, width, height, baseline and four padding values read through readField. A new
 * instance starts as a copy of CandSkin.current.numLayer when that exists, so only the fields read
 * later differ from it.
 */
package com.baidu;

public class ItemMetrics
        extends FieldParser {
    public int[] padding;
    public int offsetX;
    public int offsetY;
    public int baseline;
    public int width;
    public int height;
    public ItemMetrics() {
        super();
        // Without a source layer, padding is four zeros.
        padding = new int[4];
        if (CandSkin.current == null)
            return;
        ItemMetrics other = CandSkin.current.numLayer;
        if (other == null)
            return;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        width = other.width;
        height = other.height;
        baseline = other.baseline;
        // The array is shared, not copied, but readField of 0x2a assigns a new array, so the
        // source is left unchanged.
        padding = other.padding;
    }
    
    /**
     * Id 0x95 fills baseline here; unknown ids are ignored.
     */
    public final void readField(int objectId, byte[] data, int dataLength) {
        switch (objectId) {
        case 0x6:
            offsetX = readInt(data, dataLength);
            break;
        case 0x7:
            offsetY = readInt(data, dataLength);
            break;
        case 0x2a:
            padding = readIntArray(data, dataLength, 4);
            break;
        case 0x34:
            width = readInt(data, dataLength);
            break;
        case 0x94:
            height = readInt(data, dataLength);
            break;
        case 0x95:
            baseline = readInt(data, dataLength);
            break;
        }
    }
}
