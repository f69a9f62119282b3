package com.baidu.browser.explorer.net;

import java.io.ByteArrayOutputStream;

/**
 * Collects a response body between open() and close().
 */
public class ResponseBuffer {
    private ByteArrayOutputStream out;

    public synchronized void open() {
        out = new ByteArrayOutputStream();
    }

    public synchronized void write(byte[] data, int length) {
        if (out != null) {
            out.write(data, 0, length);
        }
    }

    /**
     * The bytes so far, or null when closed.
     */
    public synchronized byte[] toByteArray() {
        return out == null ? null : out.toByteArray();
    }

    public synchronized void close() {
        out = null;
    }
}
