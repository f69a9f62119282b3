package com.baidu;

/**
 * Base of the skin records. A record's fields arrive as text: numbers in decimal, or in hex after
 * "0x" or "#", lists separated by commas.
 */
public abstract class FieldParser {
    public abstract void readField(int tag, byte[] data, int length);

    protected static int readInt(byte[] data, int length) {
        int[] values = readIntArray(data, length, 1);
        return values[0];
    }

    /** A colour: hex digits give ARGB, and six of them an opaque colour. */
    protected static int readColor(byte[] data, int length) {
        String text = new String(data, 0, Math.max(0, length)).trim();
        if (text.startsWith("#") || text.startsWith("0x") || text.startsWith("0X")) {
            String hex = text.substring(text.charAt(0) == '#' ? 1 : 2);
            try {
                long value = Long.parseLong(hex, 16);
                return hex.length() <= 6 ? (int) (value | 0xFF000000L) : (int) value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return readInt(data, length);
    }

    /**
     * A key value: a number, or 65536 when the field holds text instead (the caller then keeps
     * the text itself).
     */
    protected static int readValue(byte[] data, int length) {
        String text = new String(data, 0, Math.max(0, length)).trim();
        if (text.length() == 0) {
            return 0;
        }
        Integer value = parse(text);
        return value != null ? value : 65536;
    }

    protected static int[] readInts(byte[] data, int length, int count) {
        return readIntArray(data, length, count);
    }

    /** The first count numbers of a comma list; missing or unreadable ones are 0. */
    protected static int[] readIntArray(byte[] data, int length, int count) {
        int[] values = new int[count];
        String[] parts = new String(data, 0, Math.max(0, length)).split(",");
        for (int i = 0; i < count && i < parts.length; i++) {
            Integer value = parse(parts[i].trim());
            values[i] = value != null ? value : 0;
        }
        return values;
    }

    protected static String[] parseStringList(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return text.split(",");
    }

    private static Integer parse(String text) {
        try {
            if (text.startsWith("0x") || text.startsWith("0X")) {
                return (int) Long.parseLong(text.substring(2), 16);
            }
            if (text.startsWith("#")) {
                return (int) Long.parseLong(text.substring(1), 16);
            }
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
