package com.baidu.input.ime.event;

/**
 * Decodes base-64 into output. flags holds URL_SAFE (8) for the '-' and '_' alphabet; white space
 * is skipped and '=' ends the data.
 */
class Base64Decoder extends Base64Coder {
    static final int URL_SAFE = 8;

    private final boolean urlSafe;
    private int bits;
    private int count;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        this.urlSafe = (flags & URL_SAFE) != 0;
    }

    private int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == (urlSafe ? '-' : '+')) {
            return 62;
        }
        if (c == (urlSafe ? '_' : '/')) {
            return 63;
        }
        return -1;
    }

    /**
     * Decodes len bytes of input from offset. Returns false on a character outside the alphabet,
     * or, when finish is set, on a single dangling character.
     */
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            int c = input[i] & 0xff;
            if (c == '=') {
                break;
            }
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            int v = valueOf(c);
            if (v < 0) {
                return false;
            }
            bits = (bits << 6) | v;
            count++;
            if (count == 4) {
                output[outputLength++] = (byte) (bits >> 16);
                output[outputLength++] = (byte) (bits >> 8);
                output[outputLength++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (!finish) {
            return true;
        }
        switch (count) {
            case 1:
                return false;
            case 2:
                output[outputLength++] = (byte) (bits >> 4);
                break;
            case 3:
                output[outputLength++] = (byte) (bits >> 10);
                output[outputLength++] = (byte) (bits >> 2);
                break;
            default:
                break;
        }
        bits = 0;
        count = 0;
        return true;
    }
}
